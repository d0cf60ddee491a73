// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
package art.library.model.devices;

public class DeviceInformation
{
    public String identifier = null;
    public String name = null;
    public String group = null;
    public int number = 0;
    public long creationTimestamp = 0;
    public String serverAddress = null;
    public int serverPort = 0;
    public String serverAddressExternal = null;
    public int serverPortExternal = 0;
    public String serverServiceName = null;


    public String getIdentifier()
    {
        return identifier;
    }


    public void setCreationTimestamp(long timestamp)
    {
        creationTimestamp = timestamp;
    }
}
