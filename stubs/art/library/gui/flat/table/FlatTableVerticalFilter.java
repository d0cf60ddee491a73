// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat.table;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A read-only table of objects (see Model) in a scroll pane */
public class FlatTableVerticalFilter extends FlatTable
{
    public Model tableData = new Model();
    public JTable table = new JTable(tableData);

    private final List<FlatTableListener> listeners = new ArrayList<>();


    public FlatTableVerticalFilter(String name)
    {
        setName(name);
        setLayout(new BorderLayout());
        tableData.table = table;
        table.setFillsViewportHeight(true);
        table.getSelectionModel().addListSelectionListener(this::selectionChanged);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }


    /** Builds the columns from tableData's TableDataColumns */
    public void initialise()
    {
        tableData.fireTableStructureChanged();
        TableColumnModel model = table.getColumnModel();
        for (int i = model.getColumnCount() - 1; i >= 0; i--)
        {
            TableColumn column = model.getColumn(i);
            Model.TableDataColumn data = tableData.columns.get(column.getModelIndex());
            if (!data.visibility)
            {
                model.removeColumn(column);
                continue;
            }
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(data.horizontalAlingment);
            column.setCellRenderer(renderer);
            column.setMinWidth(data.minWidth);
            column.setMaxWidth(data.maxWidth);
            column.setPreferredWidth(Math.max(data.minWidth, Math.round(data.widht * 1000)));
        }
    }


    public void setFlatCellRender(String columnName, FlatCellRender render)
    {
        TableColumnModel model = table.getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++)
        {
            if (Objects.equals(model.getColumn(i).getHeaderValue(), columnName))
            {
                model.getColumn(i).setCellRenderer(render);
            }
        }
    }


    /** The stand-in table is always read-only */
    public void setEditable(boolean value)
    {
    }


    /** The stand-in table is always read-only */
    public void allowEditing(boolean value)
    {
    }


    public void addFlatTableListener(FlatTableListener listener)
    {
        listeners.add(listener);
    }


    public Rectangle getScrollPosition()
    {
        return table.getVisibleRect();
    }


    public void setScrollPosition(Rectangle rectangle)
    {
        if (rectangle != null)
        {
            table.scrollRectToVisible(rectangle);
        }
    }


    /** Only the last number is used: the most rows shown */
    public void setNumberOfRows(int minimum, int normal, int maximum)
    {
        tableData.maxRows = (maximum > 0) ? maximum : Integer.MAX_VALUE;
    }


    private void selectionChanged(ListSelectionEvent event)
    {
        if (event.getValueIsAdjusting() || tableData.updating)
        {
            return;
        }
        Object[] objects = tableData.selectedObjects();
        for (FlatTableListener listener : listeners)
        {
            listener.selection(objects);
        }
    }
}
