/*
 * Plain JSON-bound settings for language, executable name and window title, icon and geometry,
 * plus a free-form map of string properties.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationGeneral
{
    // Parameters
    
    @JsonProperty("Language")
    public String language;
    
    @JsonProperty("Executable name")
    public String executableName=null;
    @JsonProperty("Window title")
    public String windowTitle=null;
    @JsonProperty("Window icon")
    public String windowIcon=null;
    @JsonProperty("Window x")
    public int windowX=0;
    @JsonProperty("Window y")
    public int windowY=0;
    @JsonProperty("Window w")
    public int windowW=0;
    @JsonProperty("Window h")
    public int windowH=0;
    
    /**
     * Starts as an empty map, so readers get an empty map rather than null when the key is absent
     * from the JSON.
     */
    @JsonProperty("Properties")
    public Map<String,String> mproperties=new HashMap<>();
}
