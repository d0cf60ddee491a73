// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat.table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.MaskFormatter;

/** Table data: one row per object, one column per TableDataColumn (a public field of the object) */
public class Model extends AbstractTableModel
{
    public static class TableDataColumn
    {
        public boolean editable = false;
        public int maxWidth = Integer.MAX_VALUE;
        public int minWidth = 0;
        public String name = "";
        public String tooltip = "";
        public boolean visibility = true;
        public float widht = 0.1f;
        public int renderType = 0;
        public int editorType = 0;
        public SimpleDateFormat formatDate = null;
        public MaskFormatter formatMask = null;
        public String field = null;
        public int horizontalAlingment = SwingConstants.LEFT;
    }

    public static class Properties
    {
        public String sortNameColumn = null;
        public boolean sortAscendent = true;
    }

    public Properties properties = new Properties();

    final List<TableDataColumn> columns = new ArrayList<>();
    JTable table = null;
    boolean updating = false;
    int maxRows = Integer.MAX_VALUE;
    private List<Object> rows = new ArrayList<>();


    public void addTableColumn(TableDataColumn column)
    {
        columns.add(column);
    }


    /** Shows the objects sorted; keeps the selected objects selected, without telling the listeners */
    public void setData(List<?> data)
    {
        List<Object> sorted = sort(data);
        if (sorted.size() > maxRows)
        {
            sorted = new ArrayList<>(sorted.subList(0, maxRows));
        }
        if (sorted.size() == rows.size())
        {
            boolean same = true;
            for (int i = 0; same && i < sorted.size(); i++)
            {
                same = (sorted.get(i) == rows.get(i));
            }
            if (same)
            {
                return;
            }
        }
        Set<Object> selected = Collections.newSetFromMap(new IdentityHashMap<>());
        Collections.addAll(selected, selectedObjects());
        updating = true;
        try
        {
            rows = sorted;
            fireTableDataChanged();
            for (int i = 0; table != null && !selected.isEmpty() && i < rows.size(); i++)
            {
                if (selected.contains(rows.get(i)))
                {
                    table.addRowSelectionInterval(i, i);
                }
            }
        }
        finally
        {
            updating = false;
        }
    }


    Object[] selectedObjects()
    {
        List<Object> result = new ArrayList<>();
        if (table != null)
        {
            for (int row : table.getSelectedRows())
            {
                if (row < rows.size())
                {
                    result.add(rows.get(row));
                }
            }
        }
        return result.toArray();
    }


    private List<Object> sort(List<?> data)
    {
        List<Object> result = (data == null) ? new ArrayList<>() : new ArrayList<>(data);
        for (TableDataColumn column : columns)
        {
            if (column.name != null && column.name.equals(properties.sortNameColumn))
            {
                Map<Object, Object> keys = new IdentityHashMap<>();
                for (Object object : result)
                {
                    keys.put(object, read(object, column.field));
                }
                Comparator<Object> comparator = (a, b) -> compare(keys.get(a), keys.get(b));
                result.sort(properties.sortAscendent ? comparator : comparator.reversed());
                break;
            }
        }
        return result;
    }


    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return (a == null) ? ((b == null) ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass())
        {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }


    private static Object read(Object object, String field)
    {
        try
        {
            return object.getClass().getField(field).get(object);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    @Override
    public int getRowCount()
    {
        return rows.size();
    }


    @Override
    public int getColumnCount()
    {
        return columns.size();
    }


    @Override
    public String getColumnName(int column)
    {
        return columns.get(column).name;
    }


    /** The cell as text; render type 5 is a long timestamp shown with formatDate */
    @Override
    public Object getValueAt(int row, int column)
    {
        TableDataColumn data = columns.get(column);
        Object value = read(rows.get(row), data.field);
        if (value == null)
        {
            return "";
        }
        if (data.renderType == 5 && data.formatDate != null && value instanceof Number)
        {
            return data.formatDate.format(value);
        }
        return value.toString();
    }
}
