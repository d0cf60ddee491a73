/*
 * Base thread; close() only sets exit, which subclass loops poll.
 */
package art.servers.controller;

public class Controller extends Thread
{
    // Parameters
    
    protected boolean exit=false;
    
    // Methods

    public void close()
    {
        exit=true;
    }
}
