// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import javax.swing.JSplitPane;

public class FlatSplitPane extends JSplitPane
{
    public void setOneTouchExpandable()
    {
        setOneTouchExpandable(true);
    }


    public void changeDividerSize(int size)
    {
        setDividerSize(size);
    }
}
