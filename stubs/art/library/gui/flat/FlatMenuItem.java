// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import javax.swing.JMenuItem;

public class FlatMenuItem extends JMenuItem
{
    @Override
    public void setText(String text)
    {
        super.setText(FlatMnemonic.strip(text));
        FlatMnemonic.apply(this, text);
    }
}
