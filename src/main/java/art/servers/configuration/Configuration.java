/*
 * Holds the server settings bound from JSON, one public field per top-level key, and resolves
 * localized text from them. Lookups choose a ConfigurationMessages table from lmessage by language
 * code, by default general.language, and setLanguage moves general.language only to a code that
 * has a table.
 */
package art.servers.configuration;

import art.library.model.devices.application.ApplicationInformation;
import art.library.persistence.PersistenceDatabaseParameters;
import art.library.utils.mail.SMTPConfiguration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonRootName("Configuration")
public class Configuration
{
    // Parameters

    @JsonProperty("General")
    public ConfigurationGeneral general=null;
    @JsonProperty("Application")
    public ApplicationInformation application=null;
    @JsonProperty("Listener")
    public ConfigurationListener listener=null;
    @JsonProperty("Listener http")
    public ConfigurationListenerHttp listenerHttp=null;
    @JsonProperty("Listener https")
    public ConfigurationListenerHttp listenerHttps=null;
    @JsonProperty("Logger")
    public ConfigurationLogger logger=null;
    @JsonProperty("Database")
    public List<PersistenceDatabaseParameters> database=null;
    @JsonProperty("SMTP")
    public List<SMTPConfiguration> lsmtp=null;
    @JsonProperty("Symbols")
    public List<String> symbols=null;
    @JsonProperty("Messages")
    public Map<String,ConfigurationMessages> lmessage=null;
    @JsonProperty("Transactions")
    public ConfigurationTransactions transactions=null;
    
    // Methods
    
    @JsonIgnore
    public String getMessage(String identifier)
    {
        // Any failure returns the identifier itself: lmessage or general missing, or no table for
        // the current language, whose null table then throws inside the try.
        try
        {
            ConfigurationMessages configurationMessages=lmessage.get(general.language);
            return configurationMessages.getMessage(identifier);
        }
        catch(Exception exception)
        {
            return identifier;
        }
    }
    
    /**
     * Same fallback for an explicit language, so a language without a table yields the identifier
     * unchanged.
     */
    @JsonIgnore
    public String getMessage(String language,String identifier)
    {
        try
        {
            ConfigurationMessages configurationMessages=lmessage.get(language);
            return configurationMessages.getMessage(identifier);
        }
        catch(Exception exception)
        {
            return identifier;
        }
    }
    
    @JsonIgnore
    public void setLanguage(String language) throws Exception
    {
        try
        {
            ConfigurationMessages configurationMessages=lmessage.get(language);
            if(configurationMessages!=null)
            {
                general.language=language;
                return;
            }
        }
        catch(Exception exception)
        {
        }
        
        throw new Exception();
    }
    
    /**
     * Reads a code shaped like "es_ES": characters 0-1 give the language and 3-4 the country, so
     * Locale("es","ES"); a code shorter than five characters, or a null one, falls back to the JVM
     * default locale.
     */
    @JsonIgnore
    public Locale getLocale()
    {
        try
        {
            String language=general.language.substring(0,2);
            String country=general.language.substring(3,5);
            return new Locale(language,country);
        }
        catch(Exception exception)
        {
            return Locale.getDefault();
        }
    }
    
    /**
     * Copies each table into a TreeMap so its keys iterate in ascending string order.
     */
    @JsonIgnore
    public void sortMessages()
    {
        for(String key : lmessage.keySet())
        {
            ConfigurationMessages configurationMessages=lmessage.get(key);
            configurationMessages.sort();
        }
    }
}
