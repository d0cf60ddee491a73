/*
 * Carries one token string, serialized under the JSON key Token.
 */
package art.servers.types;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder("Token")
public class HttpToken
{
	@JsonProperty("Token") public String token = null;
}
