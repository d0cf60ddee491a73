// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat.table;

import javax.swing.table.TableCellRenderer;

/** A cell renderer made for a given FlatTable; subclasses do the rendering */
public abstract class FlatCellRender implements TableCellRenderer
{
    public FlatCellRender(FlatTable flatTable)
    {
    }
}
