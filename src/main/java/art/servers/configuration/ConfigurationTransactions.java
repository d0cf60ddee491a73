/*
 * JSON-bound transactions settings: a name, a polling value that defaults to 60 when absent, and
 * the list of remote services, which stays null when absent.
 */
package art.servers.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("Configuration transactions")
public class ConfigurationTransactions
{
    // Parameters
    
    @JsonProperty("Name")
    public String name;
    @JsonProperty("Polling")
    public int polling=60;
    @JsonProperty("Transactions services")
    public List<ConfigurationTransactionsService> lservicesTransactions=null;
}
