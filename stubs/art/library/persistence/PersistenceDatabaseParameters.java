// Stand-in for the maker's art.library.persistence, written from its callers in art.servers.
package art.library.persistence;

import com.fasterxml.jackson.annotation.JsonProperty;

/** One database of the configuration: its area ("Timeless" or "Historical"), a name and the JDBC connection */
public class PersistenceDatabaseParameters
{
    @JsonProperty("Area")
    public String area = null;
    @JsonProperty("Name")
    public String name = null;
    @JsonProperty("Url")
    public String url = null;
    @JsonProperty("User")
    public String user = null;
    @JsonProperty("Password")
    public String password = null;
}
