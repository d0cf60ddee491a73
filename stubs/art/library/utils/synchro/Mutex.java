// Stand-in for the maker's art.library.utils.synchro, written from its callers in art.servers.
package art.library.utils.synchro;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Read/write lock: many readers or one writer */
public class Mutex
{
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();


    public void lockRead()
    {
        lock.readLock().lock();
    }


    public void releaseRead()
    {
        lock.readLock().unlock();
    }


    public void lockWrite()
    {
        lock.writeLock().lock();
    }


    public void releaseWrite()
    {
        lock.writeLock().unlock();
    }
}
