// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A non-editable text area inside a scroll pane */
public class FlatTextAreaScrollable extends JScrollPane
{
    private final JTextArea textArea = new JTextArea();


    public FlatTextAreaScrollable()
    {
        textArea.setEditable(false);
        setViewportView(textArea);
    }


    public void setText(String text)
    {
        textArea.setText(text);
        textArea.setCaretPosition(0);
    }
}
