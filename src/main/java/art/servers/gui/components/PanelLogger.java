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

	private FlatTableVerticalFilter table1;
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

			FlatWindow window = getWindow(this);
			window.addButtonSeparator();			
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
		buttonClear.setPreferredSize(new Dimension(buttonClear.getStringWidth(),0));
		buttonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (logger != null) logger.clearAnnotations();
				reload();
			}
		});

		// Create the flat split pane.
		FlatSplitPane flatSplitPane1 = new FlatSplitPane();
		FlatPanel     panel1         = new FlatPanel();
		
		// Filter 1.
		table1 = new FlatTableVerticalFilter("Annotations table");		
		
		TableDataColumn data = new TableDataColumn();
		data.editable = false;
		data.maxWidth = 9999;
		data.minWidth = 0;
		data.name     = Shared.getMessage("Timestamp");
		data.tooltip  = "";
		data.visibility = true;
		data.widht      = 0.2f;
		data.renderType = 5;
		data.editorType = 2;
		data.formatDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
		try {
			data.formatMask = new MaskFormatter("##/##/#### ##:##:##");
		}
		catch (Exception e) {
		}
		data.field="timestamp";
		data.horizontalAlingment = SwingConstants.LEFT;
		table1.tableData.addTableColumn(data);		

		TableDataColumn data1 = new TableDataColumn();
		data1.editable = false;
		data1.maxWidth = 9999;
		data1.minWidth = 0;
		data1.name     = Shared.getMessage("Name");
		data1.tooltip  = "";
		data1.visibility = true;
		data1.widht      = 0.2f;
		data1.renderType = 0;
		data1.editorType = 1;
		data1.field="group";
		data1.horizontalAlingment = SwingConstants.LEFT;
		table1.tableData.addTableColumn(data1);

		TableDataColumn data2 = new TableDataColumn();
		data2.editable = false;
		data2.maxWidth = 9999;
		data2.minWidth = 0;
		data2.name     = Shared.getMessage("Message");
		data2.tooltip  = "";
		data2.visibility = true;
		data2.widht      = 0.3f;
		data2.renderType = 0;
		data2.editorType = 1;
		data2.field="message";
		data2.horizontalAlingment = SwingConstants.LEFT;
		table1.tableData.addTableColumn(data2);

		TableDataColumn data3 = new TableDataColumn();
		data3.editable = false;
		data3.maxWidth = 9999;
		data3.minWidth = 0;
		data3.name     = Shared.getMessage("Value");
    data3.tooltip  = "";
		data3.visibility = true;
		data3.widht      = 0.3f;
		data3.renderType = 0;
		data3.editorType = 1;
		data3.field="value";
		data3.horizontalAlingment = SwingConstants.LEFT;
		table1.tableData.addTableColumn(data3);

		TableDataColumn data4 = new TableDataColumn();
		data4.editable = false;
		data4.maxWidth = 9999;
		data4.minWidth = 0;
		data4.name     = Shared.getMessage("Exception");
		data4.tooltip  = "";
		data4.visibility = true;
		data4.widht      = 0.3f;
		data4.renderType = 0;
		data4.editorType = 1;
		data4.field="exceptionMessage";
		data4.horizontalAlingment = SwingConstants.LEFT;
		table1.tableData.addTableColumn(data4);
				
		// Initialise state.
		table1.initialise();
		
		// Set properties.
		table1.tableData.properties.sortNameColumn = Shared.getMessage("Name");
		table1.tableData.properties.sortAscendent  = true;		
		table1.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);		
		table1.setMinimumSize(new Dimension(0,0));		
		table1.setEditable(false);
		table1.allowEditing(false);
		table1.setNumberOfRows(1,1000,5000);
		
		// Add the table listener.		
		table1.addFlatTableListener(new MyFlatTableListener1());
		
		// Create the panels.
		panel1.setRaisedBorder(0,0,1,0);		
		panel1.setLayout(new BorderLayout());
		panel1.setMinimumSize(new Dimension(0,0));
		panel1.setPreferredSize(new Dimension(0,0));
		panel1.add(table1,BorderLayout.CENTER);
		
		FlatPanel panel2 = new FlatPanel();
		textArea  = new FlatTextAreaScrollable();
		panel2.setLayout(new BorderLayout());
		panel2.add(new FlatTitle(Shared.getMessage("Exception"),24),BorderLayout.NORTH);
		panel2.add(textArea,BorderLayout.CENTER);
		panel2.setMinimumSize(new Dimension(0,0));
		panel2.setPreferredSize(new Dimension(0,Math.max(0,this.getHeight()-200)));
		
		
		// Add to splitpane.
		flatSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
		flatSplitPane1.setOneTouchExpandable();
		flatSplitPane1.changeDividerSize(16);
		flatSplitPane1.setTopComponent(panel1);
		flatSplitPane1.setBottomComponent(panel2);
		
		flatSplitPane1.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent event) {
      	
      	FlatSplitPane flatSplitPane = (FlatSplitPane)event.getSource();
      	flatSplitPane.setDividerLocation(flatSplitPane.getHeight()-200);
      }
    });
		
		// Add to the panel.		
		setLayout(new BorderLayout());
		add(flatSplitPane1,BorderLayout.CENTER);
		
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Set the list of annotations. Used for an external use.
	/* -------------------------------------------------------------------------------------------- */
	public void reload(List<Annotation> lannotation) {
		
		try {

			if (logger!=null) {
				logger.setAnnotationList(lannotation);
				table1.tableData.setData(logger.getAnnotations());
			}
			else {
				table1.tableData.setData(lannotation);
			}
		}
		catch (Exception e) {
		}
		
		table1.repaint();
	}

	
	/** -----------------------------------------------------------------------------------------------
	 * 	Reload the annotations.
	/* -------------------------------------------------------------------------------------------- */
	public void reload() {

		try {

			if (logger != null) {
				Rectangle rectangle = table1.getScrollPosition();
				table1.tableData.setData(logger.getAnnotations());				
				table1.setScrollPosition(rectangle);
			}
		}
		catch (Exception e) {
		}

		table1.repaint();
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
	 * 	Table 1 listener.
	/* -------------------------------------------------------------------------------------------- */
	private class MyFlatTableListener1 extends FlatTableListener {

		/** -----------------------------------------------------------------------------------------------
		 * 	A row is selected.
		/* -------------------------------------------------------------------------------------------- */
		public void selection(Object[] object) {

			try {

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
