// Stand-in for the maker's art.library.model.devices: what was done to a device, and when.
package art.library.model.devices;

public class DeviceAction
{
    public long timestamp = 0;
    public String identifier = null;
    public String action = null;


    public DeviceAction()
    {
    }


    public DeviceAction(long timestamp, String identifier, String action)
    {
        this.timestamp = timestamp;
        this.identifier = identifier;
        this.action = action;
    }
}
