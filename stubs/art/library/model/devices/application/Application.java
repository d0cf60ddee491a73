// Stand-in for the maker's art.library.model.devices.application, written from its callers in art.servers.
package art.library.model.devices.application;

import art.library.model.devices.Device;

import com.fasterxml.jackson.annotation.JsonProperty;

/** This server as a device: its information, status and alarms */
public class Application extends Device
{
    public ApplicationStatus status = new ApplicationStatus();
    public ApplicationAlarms alarms = new ApplicationAlarms();


    public Application()
    {
        information = new ApplicationInformation();
    }


    public Application(String identifier)
    {
        this();
        information.identifier = identifier;
    }


    /** Read back from JSON as the information of an application */
    @JsonProperty("information")
    public void setInformation(ApplicationInformation information)
    {
        this.information = information;
    }


    @Override
    public ApplicationInformation getDeviceInformation()
    {
        return (ApplicationInformation)information;
    }


    public ApplicationStatus getDeviceStatus()
    {
        return status;
    }


    public ApplicationAlarms getDeviceAlarms()
    {
        return alarms;
    }


    public void setAlarm(String name, boolean on)
    {
        setAlarm(name, on, System.currentTimeMillis());
    }


    /** Raises the alarm (keeping the time it was first raised) or clears it */
    public void setAlarm(String name, boolean on, long timestamp)
    {
        try
        {
            long value = ApplicationAlarms.class.getField(name).getLong(alarms);
            long newValue = (on ? (value == 0 ? timestamp : value) : 0);
            if( newValue != value )
            {
                ApplicationAlarms.class.getField(name).setLong(alarms, newValue);
                setLastTimestampAlarmsUpdate(timestamp);
            }
        }
        catch( Exception e )
        {}
    }


    /** 7 offline, 6 simulated, 5 disabled, 4 invalid, 3 abnormal, 2 warning, else 1 */
    public int getStatus()
    {
        if( alarms.alarm_offline > 0 ) return 7;
        if( alarms.alarm_simulated > 0 ) return 6;
        if( alarms.alarm_disabled > 0 ) return 5;
        if( alarms.alarm_invalid > 0 ) return 4;
        if( alarms.alarm_abnormal > 0 ) return 3;
        if( alarms.alarm_warning > 0 ) return 2;
        return 1;
    }
}
