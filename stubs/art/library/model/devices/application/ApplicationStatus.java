// Stand-in for the maker's art.library.model.devices.application, written from its callers in art.servers.
package art.library.model.devices.application;

import art.library.model.devices.application.status.ApplicationStatusMemory;
import art.library.model.devices.application.status.ApplicationStatusOperatingSystem;
import art.library.model.devices.application.status.ApplicationStatusRuntime;
import art.library.model.devices.application.status.ApplicationStatusThread;
import art.library.utils.log.Annotation;

import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationStatus
{
    /** One annotation a status group, its value the status code ("1" fine .. "7" offline) */
    public CopyOnWriteArrayList<Annotation> lannotation = new CopyOnWriteArrayList();
    public ApplicationStatusMemory memory = null;
    public ApplicationStatusThread thread = null;
    public ApplicationStatusRuntime runtime = null;
    public ApplicationStatusOperatingSystem system = null;


    /** Groups at abnormal status or worse */
    public int getNumberErrors()
    {
        int errors = 0;
        for( Annotation annotation : lannotation )
            if( Integer.parseInt(annotation.value) >= 3 )
                errors++;
        return errors;
    }
}
