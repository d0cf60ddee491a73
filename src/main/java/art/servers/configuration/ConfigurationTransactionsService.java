/*
 * One remote transactions service entry from JSON: its service name, the address and port to reach
 * it, and a timeout.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Configuration transactions service")
public class ConfigurationTransactionsService
{
    // parameters
    
    @JsonProperty("Service")
    public String service;
    @JsonProperty("Address")
    public String address;
    @JsonProperty("Port")
    public int port;
    @JsonProperty("Timeout")
    public int timeout;
}
