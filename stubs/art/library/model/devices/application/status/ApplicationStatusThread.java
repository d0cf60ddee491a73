// Stand-in for the maker's art.library.model.devices.application.status: the JVM's thread figures.
package art.library.model.devices.application.status;

public class ApplicationStatusThread
{
    public long timestamp = 0;
    public long threadCpuTime = 0;
    public long threadUserTime = 0;
    public long totalStartedThreadCount = 0;
    public int threadCount = 0;
    public int peakThreadCount = 0;
    public int daemonThreadCount = 0;
}
