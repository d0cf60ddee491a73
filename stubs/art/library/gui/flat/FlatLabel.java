// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class FlatLabel extends JLabel
{
    /** Appearance applied to the label before it is painted */
    public static class Look
    {
        public int horizontalAlignment;
        public Font font;
        public boolean opaque;
        public Color colorBackground;
        public Color colorForeground;
    }

    private final Look look = new Look();


    public FlatLabel()
    {
        look.horizontalAlignment = getHorizontalAlignment();
        look.font = getFont();
        look.opaque = isOpaque();
        look.colorBackground = getBackground();
        look.colorForeground = getForeground();
    }


    public Look getLook()
    {
        return look;
    }


    public void setIcon(URL url)
    {
        if (url != null)
        {
            setIcon(new ImageIcon(url));
        }
    }


    /** Width of the text in the look's font, plus icon and insets */
    public int getStringWidth()
    {
        applyLook();
        return stringWidth(this, getText(), getIcon(), getIconTextGap());
    }


    /** Width of a component's text in its font, plus icon and insets */
    static int stringWidth(JComponent component, String text, Icon icon, int gap)
    {
        Insets insets = component.getInsets();
        int width = SwingUtilities.computeStringWidth(component.getFontMetrics(component.getFont()), text);
        if (icon != null)
        {
            width += icon.getIconWidth() + gap;
        }
        return width + insets.left + insets.right;
    }


    @Override
    protected void paintComponent(Graphics g)
    {
        applyLook();
        super.paintComponent(g);
    }


    private void applyLook()
    {
        setHorizontalAlignment(look.horizontalAlignment);
        setOpaque(look.opaque);
        if (look.font != null)
        {
            setFont(look.font);
        }
        if (look.colorBackground != null)
        {
            setBackground(look.colorBackground);
        }
        if (look.colorForeground != null)
        {
            setForeground(look.colorForeground);
        }
    }
}
