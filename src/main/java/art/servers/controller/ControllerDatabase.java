/*
 * Opens one persistence per configured database, split into a timeless and a historical group by
 * each entry's area, and starts a thread that checks every connection every five seconds and
 * reports it through Shared.controllerStatus and Shared.logger. The timeless_ and historical_
 * methods forward calls to their group: reads and existence checks try instances in order and
 * return the first success, addObject tries all of them and then rethrows the last failure, and
 * the other writes stop at the first failure. Construction starts the thread, and once close()
 * ends its loop every persistence is closed.
 */
package art.servers.controller;

import art.library.persistence.Persistence;
import art.library.persistence.PersistenceDatabase;
import art.library.persistence.PersistenceDatabaseParameters;
import art.servers.Shared;
import art.servers.configuration.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ControllerDatabase extends Controller
{
    // Parameters
    
    private Configuration configuration=null;
    /**
     * Instances whose area is Timeless, in configuration order; that order decides which one reads
     * are served from first.
     */
    private List<Persistence> lpersistenceTimeless=new ArrayList<>();
    private List<Persistence> lpersistenceHistorical=new ArrayList<>();
    /**
     * Both groups together; the monitoring loop walks this list, while the forwarding methods use
     * the group lists.
     */
    private List<Persistence> lpersistence=new ArrayList<>();
    
    // Constructor
    
    public ControllerDatabase(Configuration configuration) throws Exception
    {
        // Prefixes the thread's default name with the class name, e.g.
        // "art.servers.controller.ControllerDatabase : Thread-3".
        setName(getClass().getName()+" : "+getName());
        // Inicializar
        for(PersistenceDatabaseParameters persistenceDatabaseParameters:configuration.database)
        {
            // The area match ignores case, so "timeless" and "TIMELESS" both qualify; an entry
            // with any other area is skipped without error, and a failing PersistenceDatabase
            // constructor aborts this constructor before the thread starts.
            if(persistenceDatabaseParameters.area.equalsIgnoreCase("Timeless"))
            {
                PersistenceDatabase persistenceTimeless=new PersistenceDatabase(persistenceDatabaseParameters);
                lpersistenceTimeless.add(persistenceTimeless);
                lpersistence.add(persistenceTimeless);
            }
            else if(persistenceDatabaseParameters.area.equalsIgnoreCase("Historical"))
            {
                PersistenceDatabase persistenceHistorical=new PersistenceDatabase(persistenceDatabaseParameters);
                lpersistenceHistorical.add(persistenceHistorical);
                lpersistence.add(persistenceHistorical);
            }
        }

        // Started last so the monitoring thread sees fully filled lists.
        start();
    }
    
    /**
     * Same grouping and start as the other constructor, taking the database entries directly.
     */
    public ControllerDatabase(List<PersistenceDatabaseParameters> lparameters) throws Exception
    {
        setName(getClass().getName()+" : "+getName());
        // Inicializar
        for(PersistenceDatabaseParameters persistenceDatabaseParameters:lparameters)
        {
            if(persistenceDatabaseParameters.area.equalsIgnoreCase("Timeless"))
            {
                PersistenceDatabase persistenceTimeless=new PersistenceDatabase(persistenceDatabaseParameters);
                lpersistenceTimeless.add(persistenceTimeless);
                lpersistence.add(persistenceTimeless);
            }
            else if(persistenceDatabaseParameters.area.equalsIgnoreCase("Historical"))
            {
                PersistenceDatabase persistenceHistorical=new PersistenceDatabase(persistenceDatabaseParameters);
                lpersistenceHistorical.add(persistenceHistorical);
                lpersistence.add(persistenceHistorical);
            }
        }

        start();
    }

    // Methods

    public List<Persistence> getTimelessPersistance() {return lpersistenceTimeless;}
    /**
     * Both getters return the internal lists themselves, so changes a caller makes show up in the
     * forwarding methods.
     */
    public List<Persistence> getHistoricalPersistance() {return lpersistenceHistorical;}
    
    /**
     * Marks every database Disconnected before the first check, so each one appears in the status
     * even before it is polled; then checks all of them every 5000 ms, and on exit closes each and
     * marks it Interrupted.
     */
    @Override
    public void run()
    {
        // Estado
        long lastTimestamp=System.currentTimeMillis();

        for(Persistence persistence:lpersistence)
        {
            // Crear etiqueta
            String group=Shared.getMessage("Database")+" "+persistence.getName();
            // Crear mensaje
            String message=Shared.getMessage("Disconnected");
            // Actualizar el estado
            Shared.controllerStatus.setStatus(3,group,message);
            Shared.logger.saveAnnotation(group,message);
        }
        // Principal
        while(!this.isInterrupted() && !exit)
        {
            // Estado
            lastTimestamp=System.currentTimeMillis();
            // Recorro la persistencia
            for(Persistence persistence:lpersistence)
            {
                // Comprobar el estado de la persistencia
                status(persistence);
            }
            // Esperar el tiempo restante hasta el siguiente Cotejo
            long timetowait=5000-(System.currentTimeMillis()-lastTimestamp);
            // The wait subtracts the time the checks took: if checking took 1200 ms it sleeps 3800
            // ms, and if it took 6000 ms the next round starts at once. An interrupt re-sets the
            // interrupted flag so the loop condition stops the thread.
            if(timetowait>0) {try{sleep(timetowait);}catch(InterruptedException exception){interrupt();}}
        }

        // Runs once the loop ends through close() or an interrupt; each persistence is closed
        // before its Interrupted status is published.
        for(Persistence persistence:lpersistence)
        {
            // Cerrar
            persistence.close();
            // Crear etiqueta
            String group=Shared.getMessage("Database")+" "+persistence.getName();
            // Crear mensaje
            String message=Shared.getMessage("Interrupted");
            // Actualizar el estado
            Shared.controllerStatus.setStatus(3,group,message);
            Shared.logger.saveAnnotation(group,message);
        }
    }
    
    /**
     * Any exception from isConnected counts as disconnected. A connected database only updates its
     * status, while a disconnected one also writes a log annotation, so a database that stays down
     * is logged once per five-second round.
     */
    private void status(Persistence persistence)
    {
        try
        {
            if(persistence.isConnected())
            {
                // Crear etiqueta
                String group=Shared.getMessage("Database")+" "+persistence.getName();
                // Crear mensaje
                String message=Shared.getMessage("Connected");
                // Actualizar el estado
                Shared.controllerStatus.setStatus(1,group,message);
                // Return
                return;
            }
        } catch (Exception exception) {}
        // Crear etiqueta
        String group=Shared.getMessage("Database")+" "+persistence.getName();
        // Crear mensaje
        String message=Shared.getMessage("Disconnected");
        // Actualizar el estado
        Shared.controllerStatus.setStatus(3,group,message);
        Shared.logger.saveAnnotation(group,message);
    }

    /**
     * Served by the first timeless instance that answers: a failing one is passed over and the
     * next is tried, and the last exception is thrown only when all fail. With instances A and B,
     * if A throws, B's answer is returned.
     */
    public boolean timeless_existObject(Object object) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceTimeless)
        {
            try{return persistence.existObject(object);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    /**
     * Same first-success rule as the object variant, using a class name and a where condition.
     */
    public boolean timeless_existObject(String className,String where) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceTimeless)
        {
            try{return persistence.existObject(className,where);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    /**
     * Unlike the reads, every instance is attempted even after a failure, so a row still reaches B
     * when A fails; the last failure is thrown only after all have been tried.
     */
    public void timeless_addObject(Object object) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceTimeless)
        {
            try{persistence.addObject(object);}catch(Exception e){exception=e;}
        }
        if(exception!=null) {throw exception;}
    }

    /**
     * Stops at the first exception: if A throws, B is not updated. The same holds for updateOrAdd,
     * delete, update and the asynchronous calls below.
     */
    public void timeless_updateObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.updateObject(object);
        }
    }

    public void timeless_updateOrAddObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.updateOrAddObject(object);
        }
    }

    /**
     * Returns the list from the first instance that loads without error; later instances are
     * consulted only on failure.
     */
    public List<Object> timeless_getObject(String className) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceTimeless)
        {
            try{return persistence.getObject(className);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    public List<Object> timeless_getObject(String className,String where) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceTimeless)
        {
            try{return persistence.getObject(className,where);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    public void timeless_deleteObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.deleteObject(object);
        }
    }

    public void timeless_deleteObject(String className,String where) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.deleteObject(className,where);
        }
    }

    /**
     * Passes the SQL text unchanged to each timeless instance in order.
     */
    public void timeless_update(String sql) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.update(sql);
        }
    }

    /**
     * Each asynchronous call is handed to every timeless instance in turn; an exception thrown by
     * the call itself stops the loop.
     */
    public void timeless_addObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.addObject_asynchronous(object);
        }
    }

    public void timeless_updateObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.updateObject_asynchronous(object);
        }
    }

    public void timeless_updateOrAddObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.updateOrAddObject_asynchronous(object);
        }
    }

    public void timeless_update_asynchronous(String sql) throws Exception
    {
        for(Persistence persistence:lpersistenceTimeless)
        {
            persistence.update_asynchronous(sql);
        }
    }

    /**
     * The historical methods follow the same rules as their timeless counterparts, applied to
     * lpersistenceHistorical.
     */
    public boolean historical_existObject(Object object) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceHistorical)
        {
            try{return persistence.existObject(object);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    public boolean historical_existObject(String className,String where) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceHistorical)
        {
            try{return persistence.existObject(className,where);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    /**
     * Attempts every historical instance, then throws the last failure if any occurred.
     */
    public void historical_addObject(Object object) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceHistorical)
        {
            try{persistence.addObject(object);}catch(Exception e){exception=e;}
        }
        if(exception!=null) {throw exception;}
    }

    public void historical_updateObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.updateObject(object);
        }
    }

    public void historical_updateOrAddObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.updateOrAddObject(object);
        }
    }

    public List<Object> historical_getObject(String className) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceHistorical)
        {
            try{return persistence.getObject(className);}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    /**
     * Delegates with top 0, which means no limit.
     */
    public List<Object> historical_getObject(String className,String where) throws Exception
    {
        return historical_getObject(className,where,0);
    }

    /**
     * A positive top trims the result: 250 rows with top 100 give the first 100 as a subList view
     * of the loaded list, while top 0 or a shorter result returns the list as it is. Trimming
     * applies to the first instance that loads successfully.
     */
    public List<Object> historical_getObject(String className,String where,int top) throws Exception
    {
        Exception exception=null;
        for(Persistence persistence:lpersistenceHistorical)
        {
            try{List<Object> lobject=persistence.getObject(className,where);return (top>0 && lobject.size()>top)?lobject.subList(0,top):lobject;}catch(Exception e){exception=e;}
        }
        throw exception;
    }

    public void historical_deleteObject(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.deleteObject(object);
        }
    }

    public void historical_deleteObject(String className,String where) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.deleteObject(className,where);
        }
    }

    public void historical_update(String sql) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.update(sql);
        }
    }

    public void historical_addObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.addObject_asynchronous(object);
        }
    }

    public void historical_updateObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.updateObject_asynchronous(object);
        }
    }

    /**
     * Forwards to the persistence's addOrUpdateObject_asynchronous, a separate method from
     * updateOrAddObject_asynchronous below; both stop at the first exception thrown.
     */
    public void historical_addOrUpdateObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.addOrUpdateObject_asynchronous(object);
        }
    }

    public void historical_updateOrAddObject_asynchronous(Object object) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.updateOrAddObject_asynchronous(object);
        }
    }

    /**
     * Hands the SQL to each historical instance in order, stopping at the first exception thrown.
     */
    public void historical_update_asynchronous(String sql) throws Exception
    {
        for(Persistence persistence:lpersistenceHistorical)
        {
            persistence.update_asynchronous(sql);
        }
    }
}
