/*
 * JSON-bound settings for the TCP listener; ControllerListener uses port, timeout as the accept
 * timeout in milliseconds, and connections as the maximum number of concurrent clients.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Listener")
public class ConfigurationListener
{
    // Parameters
    
    @JsonProperty("Address")
    public String address;
    @JsonProperty("Port")
    public int port;
    @JsonProperty("Address external")
    public String addressExternal;
    @JsonProperty("Port external")
    public int portExternal;
    @JsonProperty("Timeout")
    public int timeout;
    @JsonProperty("Connections")
    public int connections;
}
