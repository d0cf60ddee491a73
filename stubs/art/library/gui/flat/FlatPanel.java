// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class FlatPanel extends JPanel
{
    public void setRaisedBorder(int top, int left, int bottom, int right)
    {
        Color color = UIManager.getColor("controlShadow");
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, (color != null) ? color : Color.GRAY));
    }
}
