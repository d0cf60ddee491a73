// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A one-line title bar of the given height */
public class FlatTitle extends JPanel
{
    public FlatTitle(String text, int height)
    {
        super(new BorderLayout());
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        add(label, BorderLayout.CENTER);
        setPreferredSize(new Dimension(0, height));
    }
}
