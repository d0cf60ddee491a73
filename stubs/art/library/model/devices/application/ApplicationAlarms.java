// Stand-in for the maker's art.library.model.devices.application, written from its callers in art.servers.
package art.library.model.devices.application;

import java.lang.reflect.Field;

/** The timestamp each alarm was raised, 0 while it is off */
public class ApplicationAlarms
{
    public long alarm_offline = 0;
    public long alarm_simulated = 0;
    public long alarm_disabled = 0;
    public long alarm_invalid = 0;
    public long alarm_abnormal = 0;
    public long alarm_warning = 0;
    public long alarm_threads_error = 0;
    public long alarm_threads_warning = 0;
    public long alarm_memory_error = 0;
    public long alarm_memory_warning = 0;
    public long alarm_processCpuLoad_error = 0;
    public long alarm_processCpuLoad_warning = 0;
    public long alarm_systemCpuLoad_error = 0;
    public long alarm_systemCpuLoad_warning = 0;


    public void clear()
    {
        try
        {
            for( Field field : ApplicationAlarms.class.getFields() )
                field.setLong(this, 0);
        }
        catch( Exception e )
        {}
    }
}
