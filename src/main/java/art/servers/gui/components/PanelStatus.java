/*
 * Builds a status view split vertically into a read-only table of annotations above and an
 * exception text area below. reload pulls the annotation list from the device status of
 * Shared.controllerStatus into the table and keeps the scroll position, and timer simply calls
 * reload. A custom renderer turns the Status column's numeric code into a coloured square. A table
 * listener copies the selected annotation's stack trace or exception message into the text area.
 * Each resize puts the divider back 200 pixels above the bottom.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.table.FlatCellRender;
import art.library.gui.flat.table.FlatTable;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.utils.log.Annotation;
import art.library.utils.resources.Resources;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class PanelStatus extends PanelGeneric
{
	/**
	 * Created in initialise and refilled by reload; the renderer and listener classes below are
	 * bound to it.
	 */
	private FlatTableVerticalFilter statusTable = null;
	/**
	 * Only written by MyFlatTableListener.selection, which replaces its whole text on every
	 * selection.
	 */
	private FlatTextAreaScrollable textArea = null;
	
	public PanelStatus()
	{
		initialise();
	}
	
	private void initialise()
	{
		FlatSplitPane splitPane = new FlatSplitPane();
		FlatPanel tablePanel = new FlatPanel();
		statusTable = new FlatTableVerticalFilter("Status table");
		
		TableDataColumn tableDataColumn = new TableDataColumn();
		tableDataColumn.editable = false;
		tableDataColumn.maxWidth = 9999;
		tableDataColumn.minWidth = 0;
		tableDataColumn.name = Shared.getMessage("Status");
		tableDataColumn.tooltip = "";
		tableDataColumn.visibility = true;
		// The five width values add up to exactly 1.00 (0.10 + 0.15 + 0.25 × 3), so they read as
		// shares of the table width.
		tableDataColumn.widht = 0.10f;
		tableDataColumn.renderType = 0;
		tableDataColumn.editorType = 1;
		// This column holds the severity code, which MyTableCellRender draws as an icon instead of
		// text; the renderer is attached by this column's heading.
		tableDataColumn.field = "value";
		tableDataColumn.horizontalAlingment = SwingConstants.CENTER;
		statusTable.tableData.addTableColumn(tableDataColumn);
		
		tableDataColumn = new TableDataColumn();
		tableDataColumn.editable = false;
		tableDataColumn.maxWidth = 9999;
		tableDataColumn.minWidth = 0;
		tableDataColumn.name = Shared.getMessage("Timestamp");
		tableDataColumn.tooltip = "";
		tableDataColumn.visibility = true;
		tableDataColumn.widht = 0.15f;
		tableDataColumn.renderType = 5;
		tableDataColumn.editorType = 2;
		// The date pattern and the mask below line up character for character, each # standing for
		// one digit of dd/MM/yyyy HH:mm:ss.
		tableDataColumn.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// MaskFormatter throws ParseException on a bad mask; the catch ignores it, so the column
		// keeps whatever formatMask it had before.
		try { tableDataColumn.formatMask = new MaskFormatter("##/##/#### ##:##:##"); }catch (Exception error) {}
		tableDataColumn.field = "timestamp";
		tableDataColumn.horizontalAlingment = SwingConstants.LEFT;
		statusTable.tableData.addTableColumn(tableDataColumn);
		
		tableDataColumn = new TableDataColumn();
		tableDataColumn.editable = false;
		tableDataColumn.maxWidth = 9999;
		tableDataColumn.minWidth = 0;
		tableDataColumn.name = Shared.getMessage("Name");
		tableDataColumn.tooltip = "";
		tableDataColumn.visibility = true;
		tableDataColumn.widht = 0.25f;
		tableDataColumn.renderType = 0;
		tableDataColumn.editorType = 1;
		// The annotation's group field is shown under the heading Name, and that heading is the
		// sort key set after initialise.
		tableDataColumn.field = "group";
		tableDataColumn.horizontalAlingment = SwingConstants.LEFT;
		statusTable.tableData.addTableColumn(tableDataColumn);
		
		tableDataColumn = new TableDataColumn();
		tableDataColumn.editable = false;
		tableDataColumn.maxWidth = 9999;
		tableDataColumn.minWidth = 0;
		tableDataColumn.name = Shared.getMessage("Message");
		tableDataColumn.tooltip = "";
		tableDataColumn.visibility = true;
		tableDataColumn.widht = 0.25f;
		tableDataColumn.renderType = 0;
		tableDataColumn.editorType = 1;
		tableDataColumn.field = "message";
		tableDataColumn.horizontalAlingment = SwingConstants.LEFT;
		statusTable.tableData.addTableColumn(tableDataColumn);
		
		tableDataColumn = new TableDataColumn();
		tableDataColumn.editable = false;
		tableDataColumn.maxWidth = 9999;
		tableDataColumn.minWidth = 0;
		tableDataColumn.name = Shared.getMessage("Exception");
		tableDataColumn.tooltip = "";
		tableDataColumn.visibility = true;
		tableDataColumn.widht = 0.25f;
		tableDataColumn.renderType = 0;
		tableDataColumn.editorType = 1;
		// Only the short exception message appears here; the full stack trace is shown in the text
		// area when the row is selected.
		tableDataColumn.field = "exceptionMessage";
		tableDataColumn.horizontalAlingment = SwingConstants.LEFT;
		statusTable.tableData.addTableColumn(tableDataColumn);
		
		// Runs after all five columns are registered, because the settings below look columns up
		// by their localized headings.
		statusTable.initialise();
		// Sorting is keyed by heading text, so it must use the same Shared.getMessage("Name")
		// string as the third column.
		statusTable.tableData.properties.sortNameColumn = Shared.getMessage("Name");
		statusTable.tableData.properties.sortAscendent = true;
		// Single-interval mode still lets several adjacent rows be selected, but the listener only
		// reads the first one.
		statusTable.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// The renderer is bound by heading, so this key must match the Status column's name or the
		// codes render as plain text.
		statusTable.setFlatCellRender(Shared.getMessage("Status"), new MyTableCellRender(statusTable));
		statusTable.setMinimumSize(new Dimension(0, 0));
		statusTable.setEditable(false);
		statusTable.allowEditing(false);
		statusTable.addFlatTableListener(new MyFlatTableListener());
		
		tablePanel.setRaisedBorder(0, 0, 1, 0);
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setMinimumSize(new Dimension(0, 0));
		tablePanel.setPreferredSize(new Dimension(0, 0));
		tablePanel.add(statusTable, BorderLayout.CENTER);
		
		FlatPanel textPanel = new FlatPanel();
		textArea = new FlatTextAreaScrollable();
		textPanel.setLayout(new BorderLayout());
		textPanel.add(new FlatTitle(Shared.getMessage("Exception"), 24), BorderLayout.NORTH);
		textPanel.add(textArea, BorderLayout.CENTER);
		textPanel.setMinimumSize(new Dimension(0, 0));
		// Clamped at 0 so that a height under 200 pixels, as before the panel is laid out, cannot
		// give a negative size; the resize listener sets the real split later.
		textPanel.setPreferredSize(new Dimension(0, Math.max(0, getHeight() - 200)));
		
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable();
		splitPane.changeDividerSize(16);
		splitPane.setTopComponent(tablePanel);
		splitPane.setBottomComponent(textPanel);
		splitPane.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent event)
			{
				FlatSplitPane flatSplitPane = (FlatSplitPane) event.getSource();
				// Keeps the bottom area about 200 pixels tall on every resize; for example, a pane
				// 700 pixels high gets its divider at 500.
				flatSplitPane.setDividerLocation(flatSplitPane.getHeight() - 200);
			}
		});

		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}
	
	@Override
	public void reload()
	{
		try
		{
			// The view rectangle is saved before setData and restored after it, so a refresh does
			// not scroll the table back to the top.
			Rectangle rectangle = statusTable.getScrollPosition();
			// Any failure along this chain, such as a missing device status, is swallowed and the
			// table keeps its previous rows; repaint still runs.
			statusTable.tableData.setData(Shared.controllerStatus.getApplication().getDeviceStatus().lannotation);
			statusTable.setScrollPosition(rectangle);
		}
		catch (Exception error) {}
		statusTable.repaint();
	}
	
	@Override
	public void timer()
	{
		reload();
	}
	 
	/**
	 * Icons are loaded once for the class from data/<application name>/icons/8x8/ and shared by
	 * every renderer instance.
	 */
	protected static final ImageIcon iconMagenta = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-magenta.png");
	protected static final ImageIcon iconOrange = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-orange.png");
	protected static final ImageIcon iconGreen = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-green.png");
	protected static final ImageIcon iconRed = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-red.png");
	protected static final ImageIcon iconGray = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-gray.png");
	protected static final ImageIcon iconBlue = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-blue.png");
	protected static final ImageIcon iconBrown = Resources.getResourceImageIcon("data/" + Shared.getApplicationName() + "/icons/8x8/square-brown.png");
	
	private class MyTableCellRender extends FlatCellRender
	{
		/**
		 * Both labels are reused for every cell; one carries the normal cell look and the other
		 * the selected look, both centred.
		 */
		private FlatLabel flatLabel = new FlatLabel();
		private FlatLabel flatLabelSelected = new FlatLabel();
		
		public MyTableCellRender(FlatTable flatTable)
		{
			super(flatTable);
			flatLabel.getLook().font = flatTable.getLook().cellFont;	
			flatLabel.getLook().opaque = flatTable.getLook().cellOpaque;
			flatLabel.getLook().colorBackground = flatTable.getLook().cellColorBackground;
			flatLabel.getLook().colorForeground = flatTable.getLook().cellColorForeground;
			flatLabel.getLook().horizontalAlignment = SwingConstants.CENTER;
			
			flatLabelSelected.getLook().font = flatTable.getLook().cellFontSelected;	
			flatLabelSelected.getLook().opaque = flatTable.getLook().cellOpaqueSelected;
			flatLabelSelected.getLook().colorBackground = flatTable.getLook().cellColorBackgroundSelected;
			flatLabelSelected.getLook().colorForeground = flatTable.getLook().cellColorForegroundSelected;
			flatLabelSelected.getLook().horizontalAlignment = SwingConstants.CENTER;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			ImageIcon imageIcon = null;
			try
			{
				// Severity code of the annotation to its icon colour
				switch (Integer.parseInt((String) object))
				{
					// The cell value arrives as a String, so "3" gives iconRed; 7 and 8 both give
					// magenta, and any other integer, 0 included, falls to green.
					case 1: imageIcon = iconGreen; break;
					case 2: imageIcon = iconOrange; break;
					case 3: imageIcon = iconRed; break;
					case 4: imageIcon = iconBrown; break;
					case 5: imageIcon = iconGray; break;
					case 6: imageIcon = iconBlue; break;
					case 7: imageIcon = iconMagenta; break;
					case 8: imageIcon = iconMagenta; break;
					default: imageIcon = iconGreen; break;
				}
				
				// The label is chosen by the selection state alone; the focus flag is not used.
				if (isSelected)
				{
					flatLabelSelected.setIcon(imageIcon);
					return flatLabelSelected;
				}
				else
				{
					flatLabel.setIcon(imageIcon);
					return flatLabel;
				}
			}
			catch (Exception error)
			{
				// A non-String or non-numeric value throws before imageIcon is assigned, so the
				// unselected label is returned with its icon cleared to null, even for a selected
				// row.
				flatLabel.setIcon(imageIcon);
				return flatLabel;
			}
		}
	}
	
	private class MyFlatTableListener extends FlatTableListener
	{
		public void selection(Object[] objects) 
		{
			try
			{
				// Only the first selected object is read; an empty or null array throws and ends
				// in the catch, which clears the text.
				Annotation annotation = (Annotation) objects[0];
				
				// A non-empty stack trace wins over the exception message, and the area is cleared
				// when both are null or empty.
				if (annotation.stackTrace != null && annotation.stackTrace.length() > 0)
				{
					textArea.setText(annotation.stackTrace);
				}
				else if (annotation.exceptionMessage != null && annotation.exceptionMessage.length() > 0)
				{
					textArea.setText(annotation.exceptionMessage);
				}
				else
				{
					textArea.setText("");
				}
			}
			catch (Exception error)
			{
				textArea.setText("");
			}
		}

		/**
		 * The table is read-only, so the other callbacks do nothing.
		 */
		public void add(int index) {}
		public void delete(Object[] objects, KeyEvent event) {}
		public void doubleClick(Object[] objects) {}
		public void modified(Object object) {}
		public void button(Object object, Object[] objects) {}
	}
}
