// Stand-in for the maker's art.library.persistence, written from its callers in art.servers.
// A store of objects, one table a class and one column a public field; the "_asynchronous" forms
// are queued and run in order on a background thread.
package art.library.persistence;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class Persistence
{
    private ExecutorService queue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, getClass().getName() + " : queue");
        thread.setDaemon(true);
        return thread;
    });

    public abstract String getName();
    public abstract boolean isConnected();
    public abstract boolean existObject(Object object) throws Exception;
    public abstract boolean existObject(String className, String where) throws Exception;
    public abstract void addObject(Object object) throws Exception;
    public abstract void updateObject(Object object) throws Exception;
    public abstract void updateOrAddObject(Object object) throws Exception;
    public abstract List<Object> getObject(String className) throws Exception;
    public abstract List<Object> getObject(String className, String where) throws Exception;
    public abstract void deleteObject(Object object) throws Exception;
    public abstract void deleteObject(String className, String where) throws Exception;
    public abstract void update(String sql) throws Exception;


    /** Ends the queue once what it holds is done */
    public void close()
    {
        queue.shutdown();
        try
        {
            queue.awaitTermination(10, TimeUnit.SECONDS);
        }
        catch( Exception e )
        {}
    }


    public void addObject_asynchronous(Object object) { queue(() -> addObject(object)); }
    public void updateObject_asynchronous(Object object) { queue(() -> updateObject(object)); }
    public void updateOrAddObject_asynchronous(Object object) { queue(() -> updateOrAddObject(object)); }
    public void addOrUpdateObject_asynchronous(Object object) { queue(() -> updateOrAddObject(object)); }
    public void update_asynchronous(String sql) { queue(() -> update(sql)); }


    private interface Operation
    {
        void run() throws Exception;
    }


    private void queue(Operation operation)
    {
        queue.execute(() -> {
            try
            {
                operation.run();
            }
            catch( Exception e )
            {}
        });
    }
}
