// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class FlatButton extends JButton
{
    public FlatButton(String text)
    {
        super(text);
    }


    @Override
    public void setText(String text)
    {
        super.setText(FlatMnemonic.strip(text));
        FlatMnemonic.apply(this, text);
    }


    public void setIcon(URL url)
    {
        if (url != null)
        {
            setIcon(new ImageIcon(url));
        }
    }


    /** Width of the text in its font, plus icon and insets */
    public int getStringWidth()
    {
        Insets insets = getInsets();
        Icon icon = getIcon();
        int width = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), getText());
        if (icon != null)
        {
            width += icon.getIconWidth() + getIconTextGap();
        }
        return width + insets.left + insets.right;
    }


    /** Callers set a preferred height of 0: take the natural height then */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        if (size.height <= 0 && ui != null)
        {
            size = new Dimension(size.width, ui.getPreferredSize(this).height);
        }
        return size;
    }
}
