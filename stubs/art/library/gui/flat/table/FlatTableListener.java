// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat.table;

import java.awt.event.KeyEvent;

/** Table events; subclasses override what they need */
public abstract class FlatTableListener
{
    public void selection(Object[] objects)
    {
    }


    public void add(int index)
    {
    }


    public void delete(Object[] objects, KeyEvent event)
    {
    }


    public void doubleClick(Object[] objects)
    {
    }


    public void modified(Object object)
    {
    }


    public void button(Object source, Object[] objects)
    {
    }
}
