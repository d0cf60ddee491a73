// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import javax.swing.JScrollPane;

public class FlatScrollPane extends JScrollPane
{
}
