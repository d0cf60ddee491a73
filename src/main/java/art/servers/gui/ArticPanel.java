/*
 * Hosts the application's tabbed content: a status tab and a logger tab are created first, and
 * further PanelGeneric tabs can be added or removed at runtime. lPanel mirrors the tabs so
 * reload() and timer() can fan out to the tracked panels. A change listener deselects all panels,
 * then selects and reloads the newly shown one. The constructor also places a Reload toolbar
 * button on the owning ArticWindow.
 */
package art.servers.gui;

import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.utils.resources.Resources;
import art.servers.Shared;
import art.servers.gui.components.PanelGeneric;
import art.servers.gui.components.PanelLogger;
import art.servers.gui.components.PanelStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ArticPanel extends PanelGeneric {

	private FlatTabbedPane flatTabbedPane = null;
	private List<PanelGeneric> lPanel = new ArrayList<PanelGeneric>();

	private FlatButton buttonReload = null;

	private ArticWindow window = null;

	private PanelStatus panelEstado = null;
	private PanelLogger panelAnotaciones = null;

	public ArticPanel(ArticWindow window) {

		this.window = window;

		flatTabbedPane = new FlatTabbedPane();

		panelEstado = new PanelStatus();
		lPanel.add(panelEstado);
		flatTabbedPane.addTab(Shared.getMessage("Status"), panelEstado);

		panelAnotaciones = new PanelLogger(Shared.logger);
		lPanel.add(panelAnotaciones);
		flatTabbedPane.addTab(Shared.logger.getName(), panelAnotaciones);

		flatTabbedPane.addChangeListener(new MyChangeListener());

		// The Reload button refreshes all tracked panels through reload(); its preferred width
		// comes from the label's string width.
		buttonReload = new FlatButton(Shared.getMessage("&Reload"));
		buttonReload.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/arrows.png"));
		buttonReload.setPreferredSize(new Dimension(buttonReload.getStringWidth(), 0));
		buttonReload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				reload();
			}
		});
		buttonReload.revalidate();

		window.addButtonMenu(buttonReload);
		window.addButtonSeparator();

		setLayout(new BorderLayout());
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());		
		panel.setBorder(new EmptyBorder(10, 5, 5, 5));		
		panel.add(flatTabbedPane, BorderLayout.CENTER);		
		add(panel, BorderLayout.CENTER);
		
		// The change listener is registered only after both tabs are added, so the first tab (the
		// status panel) is told it is selected here rather than through the listener.
		lPanel.get(0).selection();
		
	}

	/**
	 * Keeps lPanel in step with the tab pane so the new panel receives reload(), timer() and
	 * deselection calls.
	 */
	public void addTab(String title, PanelGeneric panel) {
		lPanel.add(panel);
		flatTabbedPane.addTab(title, panel);
	}

	/**
	 * Titles compare case-insensitively; a match is taken out of both the tab pane and lPanel,
	 * with the tab's component as the list key.
	 */
	public void removeTab(String title) {
		for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
			if (flatTabbedPane.getTitleAt(i).equalsIgnoreCase(title)) {
				Component component = flatTabbedPane.getComponentAt(i);
				flatTabbedPane.removeTabAt(i);
				lPanel.remove(component);
			}
		}
	}


	private class MyChangeListener implements ChangeListener {

		/**
		 * Every tracked panel is deselected first, so only the newly shown tab ends up selected;
		 * that tab is then reloaded to show current data. With no tab selected, nothing is
		 * selected or reloaded.
		 */
		public void stateChanged(ChangeEvent e) {

			for(PanelGeneric panel: lPanel) {
				panel.deselection();
			}
			
			if (flatTabbedPane.getSelectedComponent() != null) {
				((PanelGeneric) flatTabbedPane.getSelectedComponent()).selection();
				((PanelGeneric) flatTabbedPane.getSelectedComponent()).reload();
			}

		}

	}


	public ArticWindow getWindow() {
		return window;
	}

	

	@Override
	public void reload() {
		// An exception from one panel ends the loop, so later panels in lPanel are skipped for
		// this call, and the exception is discarded.
		try {
			for(PanelGeneric panel: lPanel) {
				panel.reload();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void timer() {
		// Called once per second from the window's timer while it is showing; as in reload(), a
		// failing panel stops the rest of this tick.
		try {
			for(PanelGeneric panel: lPanel) {
				panel.timer();
			}
		} catch (Exception e) {
		}
	}

}
