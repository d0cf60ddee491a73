// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
// The row of an action in the "Historical" area: when, on which device, and the action as JSON.
package art.library.model.devices;

import art.library.interop.serialization.Serialization;

import java.util.ArrayList;
import java.util.List;

public class DevicePersistenceAction
{
    public long timestamp = 0;
    public String identifier = null;
    public String type = null;
    public String data = null;


    public DevicePersistenceAction()
    {
    }


    public DevicePersistenceAction(DeviceAction action)
        throws Exception
    {
        timestamp = action.timestamp;
        identifier = action.identifier;
        type = action.getClass().getName();
        data = Serialization.toString(action);
    }


    public static List<DeviceAction> getActions(List<Object> lrow)
        throws Exception
    {
        List<DeviceAction> result = new ArrayList();
        for( Object object : lrow )
        {
            DevicePersistenceAction row = (DevicePersistenceAction)object;
            result.add((DeviceAction)Serialization.deserialize(Class.forName(row.type), row.data));
        }
        return result;
    }
}
