/*
 * Base panel for the server GUI; PanelClock, PanelConsoleUnix and PanelLogger extend it. It offers
 * the hooks reload, timer, selection and deselection, which are empty here for subclasses to
 * override, plus a lookup of the enclosing window.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatPanel;
import art.servers.gui.ArticPanel;
import art.servers.gui.ArticWindow;

import java.awt.Component;

public class PanelGeneric extends FlatPanel {

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Constructor.
	/* -------------------------------------------------------------------------------------------- */
	public PanelGeneric() {		

	}
		
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Reloads the data. To be overrited by other classes.
	/* -------------------------------------------------------------------------------------------- */
	public void reload() {		

	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Timer.
	/* -------------------------------------------------------------------------------------------- */
	public void timer() {
		
	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	When this form receives the focus.
	/* -------------------------------------------------------------------------------------------- */
	public void selection() {
		
	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	When this form losses the focus.
	/* -------------------------------------------------------------------------------------------- */
	public void deselection() {
		
	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Looks for the window of the current Component.
	/* -------------------------------------------------------------------------------------------- */
	public ArticWindow getWindow(Component component) {
		
		// Walks up the parent chain until it reaches an ArticPanel and asks that panel for its
		// window. If no ancestor is an ArticPanel, the walk reaches null and the getParent call on
		// it throws NullPointerException, which the callers in PanelLogger catch.
		if (component instanceof ArticPanel) {
			return ((ArticPanel)component).getWindow();
		}
		
		return getWindow(component.getParent());
	}
	
}
