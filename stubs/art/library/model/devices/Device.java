// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
package art.library.model.devices;

import art.library.interop.serialization.Serialization;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Device
{
    @JsonProperty("information")
    public DeviceInformation information = null;
    public DeviceRealtime realtime = null;
    public long lastTimestampInformationUpdate = 0;
    public long lastTimestampConfigurationUpdate = 0;
    public long lastTimestampStatusUpdate = 0;
    public long lastTimestampAlarmsUpdate = 0;
    public long lastTimestampUpdate = 0;


    public Device()
    {
    }


    public Device(String identifier)
    {
        information = new DeviceInformation();
        information.identifier = identifier;
    }


    public String getIdentifier()
    {
        return information.getIdentifier();
    }


    public DeviceInformation getDeviceInformation()
    {
        return information;
    }


    public DeviceRealtime getDeviceRealtime()
    {
        return realtime;
    }


    /** None for a plain device */
    public Object getDeviceConfiguration()
    {
        return null;
    }


    public long getLastTimestampInformationUpdate() { return lastTimestampInformationUpdate; }
    public void setLastTimestampInformationUpdate(long timestamp) { lastTimestampInformationUpdate = timestamp; }
    public void setLastTimestampConfigurationUpdate(long timestamp) { lastTimestampConfigurationUpdate = timestamp; }
    public void setLastTimestampStatusUpdate(long timestamp) { lastTimestampStatusUpdate = timestamp; }
    public void setLastTimestampAlarmsUpdate(long timestamp) { lastTimestampAlarmsUpdate = timestamp; }
    public void setLastTimestampUpdate(long timestamp) { lastTimestampUpdate = timestamp; }


    /** The newest of the updates */
    public long getLastTimestampUpdate()
    {
        return Math.max(Math.max(lastTimestampInformationUpdate, lastTimestampConfigurationUpdate), Math.max(Math.max(lastTimestampStatusUpdate, lastTimestampAlarmsUpdate), lastTimestampUpdate));
    }


    /**
     * Takes the information and realtime of another state of this device. What differed is stamped
     * now, here and in the given device, which is the state that the model stores.
     * @return whether anything differed
     */
    public boolean updateDevice(Device device)
    {
        long timestamp = System.currentTimeMillis();
        boolean different = false;
        if( Serialization.equals(information, device.information) == false )
        {
            information = device.information;
            setLastTimestampInformationUpdate(timestamp);
            device.setLastTimestampInformationUpdate(timestamp);
            different = true;
        }
        if( Serialization.equals(realtime, device.realtime) == false )
        {
            realtime = device.realtime;
            setLastTimestampStatusUpdate(timestamp);
            device.setLastTimestampStatusUpdate(timestamp);
            different = true;
        }
        return different;
    }
}
