// Stand-in for the maker's art.library.model.devices.application, written from its callers in art.servers.
package art.library.model.devices.application;

import art.library.model.devices.DeviceInformation;

/** This server as a device: its heartbeat (ms) and the thresholds of its alarms */
public class ApplicationInformation extends DeviceInformation
{
    public long hearbeat = 5000;
    public int threshold_threads_error = 1000;
    public int threshold_threads_warning = 500;
    public float threshold_memory_error = 0.95f;
    public float threshold_memory_warning = 0.90f;
    public double threshold_processCpuLoad_error = 0.95;
    public double threshold_processCpuLoad_warning = 0.90;
    public double threshold_systemCpuLoad_error = 0.95;
    public double threshold_systemCpuLoad_warning = 0.90;
}
