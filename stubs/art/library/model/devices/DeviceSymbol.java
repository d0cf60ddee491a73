// Stand-in for the maker's art.library.model.devices, written from its callers in art.servers.
package art.library.model.devices;

public class DeviceSymbol
{
    public String type = null;
    public String name = null;
    public int zoom = 0;
    public byte[] dataSVG = null;
}
