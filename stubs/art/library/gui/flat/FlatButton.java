// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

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
        return FlatLabel.stringWidth(this, getText(), getIcon(), getIconTextGap());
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
