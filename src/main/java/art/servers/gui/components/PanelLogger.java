/*
 * Displays a logger's annotations in a sortable table above a text area that shows the stack trace
 * or exception message of the selected row. The timer hook calls reload, which copies the logger's
 * current annotations into the table while keeping the scroll position. reload(List) first
 * replaces the logger's list from outside. When the panel gains focus, selection adds a Clear
 * button to the window's menu, and deselection removes it again; the button empties the logger and
 * refreshes the table.
 */
package art.servers.gui.components;

import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTextAreaScrollable;
import art.library.gui.flat.FlatTitle;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.utils.log.Annotation;
import art.library.utils.log.Logger;
import art.library.utils.resources.Resources;
import art.servers.Shared;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

public class PanelLogger extends PanelGeneric {

	private FlatTableVerticalFilter annotationsTable;
	/**
	 * This may be null, and every use checks it. In that case only reload(List) fills the table.
	 */
	private Logger                  logger      = null;
	private FlatButton              buttonClear = null;

	private FlatTextAreaScrollable textArea;
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	Constructor.
	/* -------------------------------------------------------------------------------------------- */
	public PanelLogger(Logger logger) {
	
		this.logger = logger;
		initialise();
	}
	
	
	/** -----------------------------------------------------------------------------------------------
	 * 	When this form becomes active.
	/* -------------------------------------------------------------------------------------------- */
	public void selection() {

		try {

			// If the panel is not inside an ArticPanel, getWindow throws, and the catch leaves the
			// menu unchanged.
			FlatWindow window = getWindow(this);
			window.addButtonSeparator();			
			// The Clear button follows a separator in the window's menu while this panel is
			// selected.
			window.addButtonMenu(new FlatButton[] { buttonClear });
		}
		catch (Exception e) {
		}
	}


	/** -----------------------------------------------------------------------------------------------
	 * 	When this form losses the focus.
	/* -------------------------------------------------------------------------------------------- */
	public void deselection() {

		try {
			FlatWindow window = getWindow(this);
			// Removes the button that selection added; failing to find the window is ignored.
			window.removeComponentMenu(new Component[] { buttonClear });
		}
		catch (Exception e) {
		}
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Initialises the panel.
	/* -------------------------------------------------------------------------------------------- */
	private void initialise() {

		// Static buttons.
		buttonClear = new FlatButton(Shared.getMessage("&Clear"));
		buttonClear.setIcon(Resources.getResourceURL("data/"+ Shared.getApplicationName()+ "/icons/24x24/001-garbage-bin.png"));
		// The width fits the localized caption.
		buttonClear.setPreferredSize(new Dimension(buttonClear.getStringWidth(),0));
		buttonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Clearing goes through the logger so that its own list is emptied, and reload
				// then reads the empty list back into the table.
				if (logger != null) logger.clearAnnotations();
				reload();
			}
		});

		// Create the flat split pane.
		FlatSplitPane splitPane  = new FlatSplitPane();
		FlatPanel     tablePanel = new FlatPanel();
		
		// Annotations table.
		annotationsTable = new FlatTableVerticalFilter("Annotations table");		
		
		TableDataColumn columnTimestamp = new TableDataColumn();
		columnTimestamp.editable = false;
		columnTimestamp.maxWidth = 9999;
		columnTimestamp.minWidth = 0;
		columnTimestamp.name     = Shared.getMessage("Timestamp");
		columnTimestamp.tooltip  = "";
		columnTimestamp.visibility = true;
		columnTimestamp.widht      = 0.2f;
		columnTimestamp.renderType = 5;
		columnTimestamp.editorType = 2;
		// formatDate shows milliseconds, while the edit mask below covers only day to second.
		columnTimestamp.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
		try {
			// MaskFormatter throws ParseException for a malformed mask; the catch then leaves
			// formatMask unset.
			columnTimestamp.formatMask = new MaskFormatter("##/##/#### ##:##:##");
		}
		catch (Exception e) {
		}
		// Each field value matches an Annotation member name, such as exceptionMessage, which the
		// selection listener below also reads.
		columnTimestamp.field="timestamp";
		columnTimestamp.horizontalAlingment = SwingConstants.LEFT;
		annotationsTable.tableData.addTableColumn(columnTimestamp);		

		TableDataColumn columnName = new TableDataColumn();
		columnName.editable = false;
		columnName.maxWidth = 9999;
		columnName.minWidth = 0;
		columnName.name     = Shared.getMessage("Name");
		columnName.tooltip  = "";
		columnName.visibility = true;
		columnName.widht      = 0.2f;
		columnName.renderType = 0;
		columnName.editorType = 1;
		columnName.field="group";
		columnName.horizontalAlingment = SwingConstants.LEFT;
		annotationsTable.tableData.addTableColumn(columnName);

		TableDataColumn columnMessage = new TableDataColumn();
		columnMessage.editable = false;
		columnMessage.maxWidth = 9999;
		columnMessage.minWidth = 0;
		columnMessage.name     = Shared.getMessage("Message");
		columnMessage.tooltip  = "";
		columnMessage.visibility = true;
		columnMessage.widht      = 0.3f;
		columnMessage.renderType = 0;
		columnMessage.editorType = 1;
		columnMessage.field="message";
		columnMessage.horizontalAlingment = SwingConstants.LEFT;
		annotationsTable.tableData.addTableColumn(columnMessage);

		TableDataColumn columnValue = new TableDataColumn();
		columnValue.editable = false;
		columnValue.maxWidth = 9999;
		columnValue.minWidth = 0;
		columnValue.name     = Shared.getMessage("Value");
    columnValue.tooltip  = "";
		columnValue.visibility = true;
		columnValue.widht      = 0.3f;
		columnValue.renderType = 0;
		columnValue.editorType = 1;
		columnValue.field="value";
		columnValue.horizontalAlingment = SwingConstants.LEFT;
		annotationsTable.tableData.addTableColumn(columnValue);

		TableDataColumn columnException = new TableDataColumn();
		columnException.editable = false;
		columnException.maxWidth = 9999;
		columnException.minWidth = 0;
		columnException.name     = Shared.getMessage("Exception");
		columnException.tooltip  = "";
		columnException.visibility = true;
		columnException.widht      = 0.3f;
		columnException.renderType = 0;
		columnException.editorType = 1;
		columnException.field="exceptionMessage";
		columnException.horizontalAlingment = SwingConstants.LEFT;
		annotationsTable.tableData.addTableColumn(columnException);
				
		// Initialise state.
		annotationsTable.initialise();
		
		// Set properties.
		annotationsTable.tableData.properties.sortNameColumn = Shared.getMessage("Name");
		// Together with the line above, this sorts ascending on the column whose display name is
		// Shared.getMessage("Name"). That name must stay the same text as columnName.name to
		// match.
		annotationsTable.tableData.properties.sortAscendent  = true;		
		annotationsTable.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);		
		annotationsTable.setMinimumSize(new Dimension(0,0));		
		annotationsTable.setEditable(false);
		annotationsTable.allowEditing(false);
		annotationsTable.setNumberOfRows(1,1000,5000);
		
		// Add the table listener.		
		annotationsTable.addFlatTableListener(new MyFlatTableListener());
		
		// Create the panels.
		tablePanel.setRaisedBorder(0,0,1,0);		
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setMinimumSize(new Dimension(0,0));
		// Zero minimum and preferred sizes let the split pane shrink the table freely; the resize
		// listener below decides the real split.
		tablePanel.setPreferredSize(new Dimension(0,0));
		tablePanel.add(annotationsTable,BorderLayout.CENTER);
		
		FlatPanel textPanel = new FlatPanel();
		textArea  = new FlatTextAreaScrollable();
		textPanel.setLayout(new BorderLayout());
		textPanel.add(new FlatTitle(Shared.getMessage("Exception"),24),BorderLayout.NORTH);
		textPanel.add(textArea,BorderLayout.CENTER);
		textPanel.setMinimumSize(new Dimension(0,0));
		// At construction the panel has not been laid out, so getHeight() is 0 and this preferred
		// height is 0. The split is set by the resize listener instead.
		textPanel.setPreferredSize(new Dimension(0,Math.max(0,this.getHeight()-200)));
		
		
		// Add to splitpane.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable();
		splitPane.changeDividerSize(16);
		splitPane.setTopComponent(tablePanel);
		splitPane.setBottomComponent(textPanel);
		
		splitPane.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent event) {
      	
      	FlatSplitPane flatSplitPane = (FlatSplitPane)event.getSource();
      	// On every resize the divider is placed 200 pixels above the bottom, giving the exception
      	// text a fixed area and the table the rest. For example, a 700-pixel pane puts the divider
      	// at 500.
      	flatSplitPane.setDividerLocation(flatSplitPane.getHeight()-200);
      }
    });
		
		// Add to the panel.		
		setLayout(new BorderLayout());
		add(splitPane,BorderLayout.CENTER);
		
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set the list of annotations. Used for an external use.
	/* -------------------------------------------------------------------------------------------- */
	public void reload(List<Annotation> lannotation) {
		
		try {

			if (logger!=null) {
				// With a logger, the list is stored there first and the table reads it back, so
				// later timer reloads keep showing it. Without a logger, the list goes straight to
				// the table and later reload calls leave it untouched.
				logger.setAnnotationList(lannotation);
				annotationsTable.tableData.setData(logger.getAnnotations());
			}
			else {
				annotationsTable.tableData.setData(lannotation);
			}
		}
		catch (Exception e) {
		}
		
		// The repaint runs even when setting the data failed.
		annotationsTable.repaint();
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Reload the annotations.
	/* -------------------------------------------------------------------------------------------- */
	public void reload() {

		try {

			if (logger != null) {
				// The scroll position is saved before setData and restored after it, so the
				// periodic refresh does not move the view the user is reading.
				Rectangle rectangle = annotationsTable.getScrollPosition();
				annotationsTable.tableData.setData(logger.getAnnotations());				
				annotationsTable.setScrollPosition(rectangle);
			}
		}
		catch (Exception e) {
		}

		annotationsTable.repaint();
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	On timer, we allways reload the data.
	/* -------------------------------------------------------------------------------------------- */
	@Override
	public void timer() {

		// Reload the data.
		reload();
	}
	

	/** -----------------------------------------------------------------------------------------------
	 * 	Annotations table listener.
	/* -------------------------------------------------------------------------------------------- */
	private class MyFlatTableListener extends FlatTableListener {

		/** -----------------------------------------------------------------------------------------------
		 * 	A row is selected.
		/* -------------------------------------------------------------------------------------------- */
		public void selection(Object[] object) {

			try {

				// The first element is taken as the Annotation. A stack trace wins over the
				// exception message, and with neither the text area is cleared.
				Annotation annotation = (Annotation)object[0];
				if (annotation.stackTrace!=null && annotation.stackTrace.length()>0) {
	        textArea.setText(annotation.stackTrace);
	        return;
				}
				if (annotation.exceptionMessage!=null && annotation.exceptionMessage.length()>0) {
	        textArea.setText(annotation.exceptionMessage);
	        return;
				}
				textArea.setText("");
			}
			catch (Exception e) {
				// An empty selection or an element of another type lands here and also clears the
				// text.
				textArea.setText("");
			}
		}

		/** -----------------------------------------------------------------------------------------------
		 * 	Double click on a row.
		/* -------------------------------------------------------------------------------------------- */
		public void doubleClick(Object[] object) {

		}

		/** -----------------------------------------------------------------------------------------------
		 * 	Called when a cell is modified.
		/* -------------------------------------------------------------------------------------------- */
		public void modified(Object object) {

		}

		/** -----------------------------------------------------------------------------------------------
		 * 	Called when a row is added.
		/* -------------------------------------------------------------------------------------------- */
		public void add(int row) {

		}

		/** -----------------------------------------------------------------------------------------------
		 * 	When a delete in a row happens.
		/* -------------------------------------------------------------------------------------------- */
		public void delete(Object[] object,KeyEvent event) {

		}

		/** -----------------------------------------------------------------------------------------------
		 * 	When button clicked happens.
		/* -------------------------------------------------------------------------------------------- */
		public void button(Object source,Object[] object) {

		}
	}
}
