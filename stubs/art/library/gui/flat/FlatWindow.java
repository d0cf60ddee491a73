// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/** A frame with a tool bar on top, a content in the centre and a footer at the bottom */
public class FlatWindow extends JFrame
{
    private JToolBar toolBar = new JToolBar();
    private Component content = null;
    private Component footer = null;


    public FlatWindow()
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }


    public void setIcon(URL url)
    {
        if (url != null)
        {
            setIconImage(new ImageIcon(url).getImage());
        }
    }


    public void setMenuBar(FlatMenuBar menuBar)
    {
        setJMenuBar(menuBar);
    }


    public void setMenuButtons(JToolBar toolBar)
    {
        getContentPane().remove(this.toolBar);
        this.toolBar = toolBar;
        getContentPane().add(toolBar, BorderLayout.NORTH);
        refresh();
    }


    public void addButtonMenu(FlatButton button)
    {
        toolBar.add(button);
        refresh();
    }


    public void addButtonMenu(FlatButton[] buttons)
    {
        for (FlatButton button : buttons)
        {
            toolBar.add(button);
        }
        refresh();
    }


    /** Adds a separator, unless the tool bar is empty or already ends with one */
    public void addButtonSeparator()
    {
        int count = toolBar.getComponentCount();
        if (count > 0 && !(toolBar.getComponent(count - 1) instanceof JToolBar.Separator))
        {
            toolBar.addSeparator();
            refresh();
        }
    }


    public void removeComponentMenu(Component[] components)
    {
        for (Component component : components)
        {
            toolBar.remove(component);
        }
        refresh();
    }


    public void setContent(Component component)
    {
        if (content != null)
        {
            getContentPane().remove(content);
        }
        content = component;
        getContentPane().add(component, BorderLayout.CENTER);
        getContentPane().revalidate();
    }


    public void setFooter(Component component, Dimension size)
    {
        if (footer != null)
        {
            getContentPane().remove(footer);
        }
        footer = component;
        component.setPreferredSize(size);
        getContentPane().add(component, BorderLayout.SOUTH);
        getContentPane().revalidate();
    }


    private void refresh()
    {
        toolBar.revalidate();
        toolBar.repaint();
    }
}
