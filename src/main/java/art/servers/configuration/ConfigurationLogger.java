/*
 * JSON-bound logger settings: name, folder, annotation path, and annotation retention and memory
 * size.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("Logger")
public class ConfigurationLogger
{
    // Parameters
    
    @JsonProperty("Name")
    public String name=null;
    @JsonProperty("Folder")
    public String folder=null;
    /**
     * The defaults 30 and 1024 hold when these keys are missing from the JSON.
     */
    @JsonProperty("Annotation days")
    public int annotationDays=30;
    @JsonProperty("Annotation memory size")
    public int annotationMemorySize=1024;
    @JsonProperty("Annotation path")
    public String annotationPath=null;
}
