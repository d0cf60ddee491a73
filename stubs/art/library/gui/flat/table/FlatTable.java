// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat.table;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class FlatTable extends JPanel
{
    /** Cell appearance, for renderers that want to match the table */
    public static class Look
    {
        public Font cellFont = UIManager.getFont("Table.font");
        public boolean cellOpaque = true;
        public Color cellColorBackground = UIManager.getColor("Table.background");
        public Color cellColorForeground = UIManager.getColor("Table.foreground");
        public Font cellFontSelected = UIManager.getFont("Table.font");
        public boolean cellOpaqueSelected = true;
        public Color cellColorBackgroundSelected = UIManager.getColor("Table.selectionBackground");
        public Color cellColorForegroundSelected = UIManager.getColor("Table.selectionForeground");
    }

    private final Look look = new Look();


    public Look getLook()
    {
        return look;
    }
}
