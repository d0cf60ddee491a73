/*
 * JSON-bound settings for an HTTP or HTTPS listener: port, timeout, read and write credentials,
 * keystore location and password, and limits on login attempts and token lifetimes.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Listener http")
public class ConfigurationListenerHttp
{
    // Parameters
    
    @JsonProperty("Port")
    public int port;
    @JsonProperty("Timeout")
    public int timeout;
    @JsonProperty("Read user")
    public String readUser=null;
    @JsonProperty("Read password")
    public String readPassword=null;
    @JsonProperty("Write user")
    public String writeUser=null;
    @JsonProperty("Write password")
    public String writePassword=null;
    
    @JsonProperty("Keystore location")
    public String keystoreLocation=null;
    @JsonProperty("Keystore password")
    public String keystorePassword=null;
    
    /**
     * Fields with initializers keep these defaults when their key is absent from the JSON, since
     * Jackson only overwrites the properties it finds.
     */
    @JsonProperty("User attempts")
    public int userAttempts=5;
    @JsonProperty("User banner time")
    public long bannerTime=300L;
    @JsonProperty("Token expiration time")
    public long tokenExpirationTime=86400L;
    @JsonProperty("Token inactivity time")
    public long tokenInactivityTime=600;
}
