/*
 * Holds one device; getDevice returns it with an unchecked cast to whatever type the caller
 * expects.
 */
package art.servers.controller;

import art.library.model.devices.Device;

public class ControllerDevice extends Controller
{
    // Parameters

    private Device device;

    // Constructor

    public ControllerDevice(Device device)
    {
        this.device=device;
    }

    // Methods

    public <T> T getDevice() {return (T)this.device;}
}
