package art.servers;

import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.servers.gui.components.PanelClock;
import art.servers.gui.components.PanelConsoleUnix;
import art.servers.gui.components.PanelLogger;
import art.servers.gui.components.PanelStatus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** Under a display (Xvfb in CI) */
class WindowTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        assumeFalse(GraphicsEnvironment.isHeadless());
        TestServer.start();
        TestServer.waitFor(() -> Shared.window != null && Shared.window.isShowing());
    }


    private static <T> List<T> find(Component component, Class<T> clazz)
    {
        List<T> result = new ArrayList();
        if( clazz.isInstance(component) )
            result.add((T)component);
        if( component instanceof Container )
            for( Component child : ((Container)component).getComponents() )
                result.addAll(find(child, clazz));
        return result;
    }


    private static <T> T swing(Callable<T> callable)
        throws Exception
    {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = callable.call();
            }
            catch( Exception e )
            {
                throw new RuntimeException(e);
            }
        });
        return (T)result[0];
    }


    /** Selects the row of the group in that column and gives the text of the panel's exception area */
    private static String select(Container panel, FlatTableVerticalFilter table, int column, String group)
        throws Exception
    {
        return swing(() -> {
            for( int row = 0; row < table.table.getRowCount(); row++ )
                if( group.equals(table.table.getValueAt(row, column)) )
                    table.table.setRowSelectionInterval(row, row);
            return find(panel, JTextArea.class).get(0).getText();
        });
    }


    private static List<String> buttons()
        throws Exception
    {
        return swing(() -> find(Shared.window, FlatButton.class).stream().filter(Component::isShowing).map(FlatButton::getText).toList());
    }


    @Test
    void theWindowHasItsTitleIconMenuButtonsAndFooter()
        throws Exception
    {
        assertEquals(Shared.configuration.general.windowTitle, Shared.window.getTitle());
        assertTrue(Shared.window.getIconImage() != null);
        JMenu menu = Shared.window.getJMenuBar().getMenu(0);
        assertEquals("File", menu.getText());
        assertEquals('F', menu.getMnemonic());
        assertEquals(List.of("Hide", "Exit"), List.of(menu.getItem(0).getText(), menu.getItem(2).getText()));
        assertEquals(List.of("Exit", "Hide", "Reload"), buttons());

        PanelClock clock = find(Shared.window, PanelClock.class).get(0);
        TestServer.waitFor(() -> find(clock, FlatLabel.class).get(0).getText().equals("Connected"));
        String time = find(clock, FlatLabel.class).get(1).getText();
        TestServer.waitFor(() -> find(clock, FlatLabel.class).get(1).getText().equals(time) == false);

        swing(() -> { menu.getItem(0).doClick(); return null; });
        assertFalse(Shared.window.isVisible());
        swing(() -> { Shared.window.setVisible(true); return null; });
    }


    @Test
    void theStatusTabListsTheAnnotationsAndShowsTheStackTraceOfTheSelected()
        throws Exception
    {
        Shared.controllerStatus.setStatus(2, "Window test", "Warning", new Exception("Window test exception"));
        Shared.controllerStatus.setStatus(1, "Window test 2", "Correct");
        PanelStatus panel = find(Shared.window, PanelStatus.class).get(0);
        FlatTableVerticalFilter table = find(panel, FlatTableVerticalFilter.class).get(0);
        int count = Shared.controllerStatus.getApplication().getDeviceStatus().lannotation.size();
        TestServer.waitFor(() -> table.table.getRowCount() == count);
        String text = select(panel, table, 2, "Window test");
        String other = select(panel, table, 2, "Window test 2");
        Shared.controllerStatus.removeStatus("Window test");
        Shared.controllerStatus.removeStatus("Window test 2");
        assertTrue(text.startsWith("java.lang.Exception: Window test exception"), text);
        assertEquals("", other);
    }


    @Test
    void theLoggerTabListsTheLogAndItsClearButtonEmptiesIt()
        throws Exception
    {
        FlatTabbedPane tabs = find(Shared.window, FlatTabbedPane.class).get(0);
        PanelLogger panel = find(Shared.window, PanelLogger.class).get(0);
        FlatTableVerticalFilter table = find(panel, FlatTableVerticalFilter.class).get(0);
        Shared.logger.saveAnnotation("Window test", "Error", new Exception("Window test exception"));
        Shared.logger.saveAnnotation("Window test 2", "Correct");
        swing(() -> { tabs.setSelectedComponent(panel); return null; });
        assertEquals(Shared.logger.getAnnotations().size(), (int)swing(() -> table.table.getRowCount()));
        assertTrue(select(panel, table, 1, "Window test").startsWith("java.lang.Exception: Window test exception"));
        assertEquals("", select(panel, table, 1, "Window test 2"));
        assertTrue(buttons().contains("Clear"));

        swing(() -> { find(Shared.window, FlatButton.class).stream().filter(button -> button.getText().equals("Clear")).findFirst().get().doClick(); return null; });
        assertEquals(0, Shared.logger.getAnnotations().size());
        assertEquals(0, (int)swing(() -> table.table.getRowCount()));

        swing(() -> { tabs.setSelectedIndex(0); return null; });
        assertFalse(buttons().contains("Clear"));
    }


    @Test
    void theConsoleColoursItsLinesAndKeepsItsLineCount()
        throws Exception
    {
        PanelConsoleUnix console = new PanelConsoleUnix(5);
        console.error("error", false);
        console.information("information", false);
        console.correct("correct", false);
        console.data("data", true);
        StyledDocument document = find(console, JTextPane.class).get(0).getStyledDocument();
        String text = document.getText(0, document.getLength());
        List<Color> lcolor = new ArrayList();
        for( String word : new String[] { "error", "information", "correct", "data" } )
            lcolor.add(StyleConstants.getForeground(document.getCharacterElement(text.indexOf(word)).getAttributes()));
        assertEquals(List.of(Color.red, Color.cyan, Color.green, Color.white), lcolor);
        assertTrue(text.matches("(?s).*\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d : data\n"), text);

        for( int i = 0; i < 10; i++ )
            console.data("line " + i, false);
        text = document.getText(0, document.getLength());
        assertTrue(text.split("\n").length <= 5, text);
        assertTrue(text.endsWith("line 9\n") && text.contains("error") == false, text);
    }
}
