/*
 * Builds the main server window and keeps it current. The constructor assembles the menu bar,
 * toolbar buttons, the ArticPanel content and a clock footer, then loads data, starts a one-second
 * Swing timer and installs a system-tray icon. Each tick refreshes the clock and content only
 * while the window is showing, but always recomputes the controller status shown in the footer and
 * as the tray image, with the device error count drawn over it. The menu, toolbar, tray and
 * window-close exit paths end in Shared.exit(); all but the tray's Exit ask for confirmation
 * first.
 */
package art.servers.gui;

import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuBar;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.utils.resources.Resources;
import art.servers.Shared;
import art.servers.gui.components.PanelClock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class ArticWindow extends FlatWindow {

	/**
	 * Points to this instance so the anonymous listeners and MyActionListener can reach the
	 * window.
	 */
	protected ArticWindow window = null;
	protected MenuListener menuListener = null;
	protected MyActionListener myActionListener = null;

	protected Timer secondTimer = null;

	private FlatButton buttonExit = null;
	private FlatButton buttonHide = null;

	private FlatMenuItem menuExit = null;
	private FlatMenuItem menuHide = null;

	private PanelClock panelReloj = null;
	private ArticPanel articPanel = null;

	@SuppressWarnings("synthetic-access")
	public ArticWindow() {

		// DO_NOTHING_ON_CLOSE set below replaces this, so closing the window only runs the
		// windowClosing handler.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		window = this;

		myActionListener = new MyActionListener();

		setIcon(Resources.getResourceURL(Shared.configuration.general.windowIcon));
		setTitle(Shared.configuration.general.windowTitle);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		secondTimer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				timer();
			}
		});

		// menuButtons() runs before content(), so the Reload button that ArticPanel's constructor
		// adds comes after Exit, Hide and their separator. reload() needs both articPanel and
		// panelReloj, which content() and footer() create.
		menuWindow();
		menuBar();
		menuButtons();
		content();
		footer();

		reload();
		
		secondTimer.start();
		
		// The icon fields, though declared further down, are instance initializers and are loaded
		// before this constructor body runs, so systemTray() and the timer can use them.
		systemTray();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// An answer of 0 confirms; unlike salir(true), this path exits without saving the
				// close annotation to the logger.
				int answer = FlatDialog.showDialog(window, Shared.getMessage("Closing"),
						Shared.getMessage("Do you really want to close?"), true, (byte) 1);
				if (answer == 0) {
					Shared.exit();
				}
			}
		});

	}

	/**
	 * Maps the controller status code to a footer message and tray image: status 1 gives Connected
	 * with the green icon, and 7 gives Disconnected with the red one. Any exception in the block,
	 * including from the status or device lookups, falls back to Unknown with the magenta icon.
	 * The footer message is set even when no tray icon exists.
	 */
	private void updateStatus() {

		String message = "";
		
		try {

	
			Image image = null;
			
			switch (Shared.controllerStatus.getStatus()) {
	
				case 1:
					message = Shared.getMessage("Connected");
					image = icon_STATUS_ONLINE;
				break;
	
				case 7:
					message = Shared.getMessage("Disconnected");
					image = icon_STATUS_OFFLINE;
				break;
	
				case 3:
					message = Shared.getMessage("Alarm");
					image = icon_STATUS_ALARM;
				break;
	
				case 5:
					message = Shared.getMessage("Disabled");
					image = icon_STATUS_DISABLED;
				break;
	
				case 4:
					message = Shared.getMessage("Invalid");
					image = icon_STATUS_INVALID;
				break;
	
				case 6:
					message = Shared.getMessage("Simulation");
					image = icon_STATUS_SIMULATION;
				break;
	
				case 8:
					message = Shared.getMessage("Unknown");
					image = icon_STATUS_UNKNOWN;
				break;
	
			}
			
			
			int errors = Shared.controllerStatus.getApplication().getDeviceStatus().getNumberErrors();
			// With device errors, the count is painted in white onto a copy of the status image,
			// anchored at the bottom-right: if the digits measured 7 px on a 16 px wide icon, x
			// would be 9, and the baseline sits at y equal to the height.
			if(errors > 0) {
				
				// Draw the number of device errors over the status icon
				int width = image.getWidth(null);
				int height = image.getHeight(null);
				
				BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D graphics = (Graphics2D) bimage.getGraphics();
				graphics.setFont(new Font("Arial black", Font.BOLD, 11));
				graphics.drawImage(image, 0, 0, null);
				
				FontMetrics metrics = graphics.getFontMetrics();
				int textWidth = metrics.stringWidth(errors + "");
				int textHeight = metrics.getHeight();

				graphics.setColor(Color.WHITE);
				if(errors > 0) graphics.drawString(errors + "", Math.max(0, width - textWidth), Math.max(height, height - textHeight));
			
				graphics.dispose();

				// trayIcon is null when the tray is unsupported or its setup failed early, so the
				// image update is skipped then.
				if (trayIcon != null) trayIcon.setImage(bimage);
				
			} else {

				if (trayIcon != null) trayIcon.setImage(image);
				
			}
			
		} catch (Exception e) {
			
			message = Shared.getMessage("Unknown");
			if (trayIcon != null) trayIcon.setImage(icon_STATUS_UNKNOWN);
			
		}

		messageFooter(message);
		repaint();
		
	}
	
	public ArticPanel getArticPanel() {
		return articPanel;
	}
	
	private void menuWindow() {
	}

	/**
	 * Hide only makes the window invisible; the tray's Show item can bring it back. Exit goes
	 * through the confirmation in salir(true).
	 */
	private void menuBar() {

		FlatMenuBar menuBar = new FlatMenuBar();

		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("&File"));

		menuExit = new FlatMenuItem();
		menuExit.setText(Shared.getMessage("E&xit"));
		menuExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				salir(true);
			}
		});
		
		menuHide = new FlatMenuItem();
		menuHide.setText(Shared.getMessage("&Hide"));
		menuHide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});

		menu.add(menuHide);
		menu.addSeparator();
		menu.add(menuExit);
		menuBar.add(menu);

		setMenuBar(menuBar);

	}

	/**
	 * The Exit and Hide toolbar buttons mirror the File menu items, each sized by its label's
	 * string width.
	 */
	private void menuButtons() {

		JToolBar toolbar = new JToolBar();
		setMenuButtons(toolbar);
		

		buttonExit = new FlatButton(Shared.getMessage("E&xit"));
		buttonExit.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/exit10.png"));
		buttonExit.setPreferredSize(new Dimension(buttonExit.getStringWidth(), 0));
		buttonExit.addActionListener(new ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent evt) {
				salir(true);
			}
		});
		
		buttonHide = new FlatButton(Shared.getMessage("&Hide"));
		buttonHide.setIcon(Resources.getResourceURL("data/" + Shared.getApplicationName() + "/icons/24x24/hide.png"));
		buttonHide.setPreferredSize(new Dimension(buttonHide.getStringWidth(), 0));
		buttonHide.addActionListener(new ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		});
		
		
		addButtonMenu(buttonExit);

		addButtonMenu(buttonHide);
		
		addButtonSeparator();

	}

	private void footer() {
		panelReloj = new PanelClock();
		setFooter(panelReloj, new Dimension(24, 24)); 
	}
	
	/**
	 * Requires footer() to have run, since panelReloj is created there.
	 */
	public void messageFooter(String text) {
		panelReloj.message(text);
	}

	private void content() {
		articPanel = new ArticPanel(this);
		setContent(articPanel);
	}


	/**
	 * With ask true, the user must confirm (dialog answer 0) before the close is logged and
	 * Shared.exit() runs; the tray's Exit passes false and skips the dialog.
	 */
	private void salir(boolean ask) {

		if(ask) {
			int answer = FlatDialog.showDialog(this, Shared.getMessage("Closing"),
					Shared.getMessage("Do you really want to close?"), true, (byte) 1);
			if (answer != 0) {
				return;
			}
		}

		Shared.logger.saveAnnotation(Shared.getMessage("Graphic interface"), Shared.getMessage("Close received"));
		
		Shared.exit();
		
	}

	public void reload() {
		articPanel.reload();
		panelReloj.reload();
	}

	public void grants() {
	}

	public void help() {
	}

	/**
	 * While the window is hidden, the panels and clock are not ticked, but updateStatus() still
	 * runs so the tray icon and footer keep tracking the controller; its exceptions are discarded.
	 */
	public void timer() {
		if(this.isShowing()) {
			panelReloj.timer();
			articPanel.timer();
		}
		try {
			updateStatus();
		} catch (Exception e) {
		}
	}

	public void edit(boolean value) {
	}



	/**
	 * Callback for named menu actions; as a non-static inner class, an implementation must be
	 * created from an ArticWindow instance.
	 */
	public abstract class MenuListener {
		public abstract void menuSelection(String str);
	}


	private class MyActionListener implements ActionListener {
		/**
		 * Takes the component name of the menu item, button or toggle button that fired as the
		 * action string and hands it to the registered MenuListener. Events from other sources,
		 * from unnamed components, or with no listener set do nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			String action = null;
			if (e.getSource() instanceof FlatMenuItem) {
				FlatMenuItem menuItem = (FlatMenuItem) e.getSource();
				action = menuItem.getName();
			} else if (e.getSource() instanceof FlatButton) {
				FlatButton button = (FlatButton) e.getSource();
				action = button.getName();
			} else if (e.getSource() instanceof FlatToggleButton) {
				FlatToggleButton button = (FlatToggleButton) e.getSource();
				action = button.getName();
			}
			MenuListener listener = window.getMenuListener();
			if (action != null && listener != null) {
				if (listener != null) {
					listener.menuSelection(action);
				}
			}
		}
	}

	public void setMenuListener(MenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public MenuListener getMenuListener() {
		return menuListener;
	}


	/**
	 * Defers showing to the Swing event thread, using pointer-based placement with platform
	 * positioning enabled.
	 */
	public void startGUI() {

		Runnable runnable = new Runnable() {
			public void run() {
				showGUI(true);
			}
		};

		SwingUtilities.invokeLater(runnable);

	}

	/**
	 * When automatic is true, setLocationByPlatform lets the platform choose the position instead
	 * of x and y; pack() then lays out using the w by h preferred size.
	 */
	public void showGUI(int x, int y, int w, int h, boolean resize, boolean automatic) {

		setLocation(x, y);
		if (automatic) {
			setLocationByPlatform(true);
		}
		setPreferredSize(new Dimension(w, h));
		setResizable(resize);
		setVisible(true);
		pack();

	}

	public void showGUI(boolean automatic) {

		PointerInfo pointerInfo = MouseInfo.getPointerInfo();
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

		// Place the window at the mouse pointer, sized to reach the screen edge
		int x = (int) pointerInfo.getLocation().getX();
		int y = (int) pointerInfo.getLocation().getY();
		int screenWidth = gd.getDisplayMode().getWidth();
		int screenHeight = gd.getDisplayMode().getHeight();
		// The modulo keeps the size within one screen: on a 1920 px wide display with the pointer
		// at x 500, w is 1920 - 500 = 1420; at x 2300, 2300 % 1920 = 380 gives w = 1540.
		int w = screenWidth - x % screenWidth;
		int h = screenHeight - y % screenHeight;

		setLocation(x, y);
		if (automatic) {
			setLocationByPlatform(true);
		}
		setPreferredSize(new Dimension(w, h));
		setResizable(true);
		setVisible(true);
		pack();

	}
	
	
	/**
	 * trayIcon stays null when the tray is unsupported or setup fails before the icon is created.
	 */
	private SystemTray tray             = null;
	private TrayIcon trayIcon           = null;	
	/**
	 * Status icons are loaded when the instance is created; the offline, invalid and alarm states
	 * share the same red image.
	 */
	private Image icon_STATUS_UNKNOWN   = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-magenta.png");
	private Image icon_STATUS_ONLINE    = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-green.png");
	private Image icon_STATUS_OFFLINE   = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-red.png");
	private Image icon_STATUS_INVALID   = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-red.png");
	private Image icon_STATUS_ALARM     = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-red.png");
	private Image icon_STATUS_DISABLED  = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-white.png");
	private Image icon_STATUS_SIMULATION  = Resources.getResourceImage("data/" + Shared.getApplicationName() + "/icons/16x16/status-blue.png");

	/**
	 * Returns quietly when the platform has no system tray. The icon shows Unknown until the first
	 * timer tick runs updateStatus(). Show restores the window from minimized and makes it
	 * visible, and Exit skips the confirmation dialog. Any exception during setup is discarded.
	 */
	private void systemTray() {
		
		try {
			
			if(!SystemTray.isSupported()) { return; }
			
			final PopupMenu popup = new PopupMenu();
			
			trayIcon = new TrayIcon(icon_STATUS_UNKNOWN, Shared.configuration.general.windowTitle);
	            
			trayIcon.setPopupMenu(popup);
			tray = SystemTray.getSystemTray();

			MenuItem itemAbout = new MenuItem(Shared.configuration.general.windowTitle);
			itemAbout.setFont(getFont().deriveFont(Font.BOLD));
			MenuItem itemShow  = new MenuItem(Shared.getMessage("Show"));
			MenuItem itemHide  = new MenuItem(Shared.getMessage("Hide"));
			MenuItem itemExit  = new MenuItem(Shared.getMessage("Exit"));
	 
			popup.add(itemAbout);
			popup.addSeparator();
			popup.add(itemShow);
			popup.add(itemHide);
			popup.addSeparator();
			popup.add(itemExit);

			itemShow.addActionListener(new ActionListener() {
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent evt) {
					setExtendedState(Frame.NORMAL);
					setVisible(true);
				}
			});

			itemHide.addActionListener(new ActionListener() {
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent evt) {
					setVisible(false);
				}
			});
			
			itemExit.addActionListener(new ActionListener() {
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(ActionEvent evt) {
					salir(false);
				}
			});
			
			tray.add(trayIcon);
			
		} catch (Exception e) {
		}
		
	}
	
}
