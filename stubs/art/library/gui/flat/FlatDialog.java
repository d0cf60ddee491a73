// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FlatDialog
{
    /** Type 1 asks yes/no and returns 0 for yes; other types show a message and return 0 */
    public static int showDialog(Component parent, String title, String message, boolean modal, byte type)
    {
        if (GraphicsEnvironment.isHeadless())
        {
            System.out.println(title + ": " + message);
            return 0;
        }
        boolean question = (type == 1);
        Object body = message;
        if (message != null && message.length() > 300)
        {
            JTextArea text = new JTextArea(message);
            text.setEditable(false);
            JScrollPane scroll = new JScrollPane(text);
            scroll.setPreferredSize(new Dimension(600, 300));
            body = scroll;
        }
        JOptionPane pane = new JOptionPane(body, question ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE,
            question ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setModal(modal || question);
        dialog.setVisible(true);
        if (!dialog.isModal())
        {
            return 0;
        }
        dialog.dispose();
        if (!question)
        {
            return 0;
        }
        Object value = pane.getValue();
        return (value instanceof Integer) ? (Integer) value : JOptionPane.CLOSED_OPTION;
    }
}
