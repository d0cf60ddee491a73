/*
 * Shows a status strip with a free message label on the left and a clock label on the right, each
 * with a 16x16 icon loaded from the application's data folder. The periodic timer call goes
 * through reload, which formats the current time with the configured locale and resizes the clock
 * label to fit it. Other code can replace the left-hand text at any time through message.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatLabel;
import art.library.utils.resources.Resources;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

public class PanelClock extends PanelGeneric {

	private FlatLabel message = null;
	private FlatLabel clock   = null;
	/**
	 * Shared by every instance and rebuilt by each constructor with the locale from
	 * Shared.configuration, so a panel must have been constructed before reload can format
	 * anything.
	 */
	private static SimpleDateFormat longFormat  = null;
	private static SimpleDateFormat shortFormat = null;

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Constructor.
	/* -------------------------------------------------------------------------------------------- */
	public PanelClock() {		
		
		setLayout(new BorderLayout());
		longFormat  = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss", Shared.configuration.getLocale());
		shortFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",        Shared.configuration.getLocale());
		message  = new FlatLabel();
		clock    = new FlatLabel();

		clock.setPreferredSize(new Dimension(224,25));
		clock.getLook().horizontalAlignment=SwingConstants.RIGHT;
		message.getLook().horizontalAlignment=SwingConstants.LEFT;
		message.setIcon(Resources.getResourceURL("data/"+Shared.getApplicationName()+"/icons/16x16/group2.png"));
		clock.setIcon(Resources.getResourceURL("data/"+Shared.getApplicationName()+"/icons/16x16/schedule2.png"));
		clock.revalidate();
		message.revalidate();

		add(message,BorderLayout.CENTER);
		add(clock,BorderLayout.EAST);
	}


	/** -----------------------------------------------------------------------------------------------
	 * 	Reloads the data.
	/* -------------------------------------------------------------------------------------------- */
	@Override
	public void reload() {		
		
		String text = longFormat.format(System.currentTimeMillis());
		clock.setText(text);
		// The width follows the rendered text plus 8 pixels of padding, so longer day or month
		// names in the configured locale widen the label instead of clipping it. The height
		// becomes 21, not the constructor's 25.
		clock.setPreferredSize(new Dimension(clock.getStringWidth()+8,21));
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	This method is run by a timer.
	/* -------------------------------------------------------------------------------------------- */
	@Override
	public void timer() {
		reload();
	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Sets the message text to show.
	/* -------------------------------------------------------------------------------------------- */
	public void message(String text) {
	
		// A null text blanks the label; any other text, including an empty one, is shown as given.
		if (text!=null) {
			if (text.length()>0) {
				message.setText(text);
			}
			else {
				message.setText(text);
			}			
		}
		else {
			message.setText("");
		}		
	}
	
}
