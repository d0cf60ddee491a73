// Stand-in for the maker's art.library.model.devices: the live values of a device, which each kind of device extends.
package art.library.model.devices;

public class DeviceRealtime
{
}
