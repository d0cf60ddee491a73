/*
 * One language's message table, mapping identifiers to display text.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ConfigurationMessages
{
    // Parameters
    
    @JsonProperty("Messages")
    public Map<String,String> messages=new HashMap<>();
    
    // Methods
    
    @JsonIgnore
    public String getMessage(String identifier)
    {
        String result=messages.get(identifier);
        // An unknown identifier comes back unchanged, e.g. getMessage("Connected") returns
        // "Connected" when there is no such key.
        if(result==null) {return identifier;}
        return result;
    }
    
    @JsonIgnore
    public void sort()
    {
        // Swaps in a TreeMap so the keys iterate in ascending order.
        Map<String,String> sortedMessages=new TreeMap<>(messages);
        messages=sortedMessages;
    }
}
