// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
// The row of a device in the "Historical" area: one a device and the time of its last update.
package art.library.model.devices;

public class DevicePersistenceHistorical extends DevicePersistenceTimeless
{
    public static final String[] PRIMARY_KEY = { "identifier", "type", "timestamp" };

    public long timestamp = 0;


    public DevicePersistenceHistorical()
    {
    }


    public DevicePersistenceHistorical(Device device)
        throws Exception
    {
        super(device);
        timestamp = device.getLastTimestampUpdate();
    }
}
