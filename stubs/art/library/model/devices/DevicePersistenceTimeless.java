// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
// The row of a device in the "Timeless" area: its identifier, its class and the device as JSON.
package art.library.model.devices;

import art.library.interop.serialization.Serialization;

import java.util.ArrayList;
import java.util.List;

public class DevicePersistenceTimeless
{
    public static final String[] PRIMARY_KEY = { "identifier", "type" };

    public String identifier = null;
    public String type = null;
    public String data = null;


    public DevicePersistenceTimeless()
    {
    }


    public DevicePersistenceTimeless(Device device)
        throws Exception
    {
        identifier = device.getIdentifier();
        type = device.getClass().getName();
        data = Serialization.toString(device);
    }


    /** The devices of the rows, each of its own class */
    public static List<Device> getDevices(List<Object> lrow)
        throws Exception
    {
        List<Device> result = new ArrayList();
        for( Object object : lrow )
        {
            DevicePersistenceTimeless row = (DevicePersistenceTimeless)object;
            result.add((Device)Serialization.deserialize(Class.forName(row.type), row.data));
        }
        return result;
    }
}
