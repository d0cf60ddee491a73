// Stand-in for the maker's art.library.model.devices.application.status: the JVM's runtime figures.
package art.library.model.devices.application.status;

public class ApplicationStatusRuntime
{
    public long timestamp = 0;
    public long startTime = 0;
    public long upTime = 0;
    public String osName = null;
    public String osVersion = null;
    public String osArch = null;
    public String userTimeZone = null;
    public String javaVmSpecificationVersion = null;
    public String userCountry = null;
    public String userLanguage = null;
    public String userRuntimeVersion = null;
    public String userClassVersion = null;
}
