/*
 * Holds one HTTP login and the token issued for it. The constructor stamps creation and expiration
 * times from the active listener settings, serializes the object, encrypts the text with
 * Licence.encrypt and URL-encodes the result as the token. isTokenValid checks a later request by
 * address, inactivity and expiry, and getHttpToken wraps the token in an HttpToken.
 */
package art.servers.types;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.user.User;
import art.library.utils.licence.Licence;
import art.servers.Shared;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@JsonPropertyOrder({"Username", "Password", "Address", "Creation", "Expiration", "Inactivity"})
public class HttpAuthentication
{
	@JsonProperty("Username") public String username = null;
	@JsonProperty("Password") public String password = null;
	@JsonProperty("Address") public String address = null;
	@JsonProperty("Creation") public long tokenCreationTimestamp = 0;
	@JsonProperty("Expiration") public long tokenExpirationTimestamp = 0;
	// Given in seconds; the default of 300 allows five minutes, or 300000 ms, between requests.
	@JsonProperty("Inactivity") public long inactivity = 300;
	@JsonIgnore public String token = null;
	@JsonIgnore public User user = null;
	@JsonIgnore public long lastRequestTimestamp = 0;
	
	public HttpAuthentication() {}
	
	@JsonIgnore
	public HttpAuthentication(String username, String password, String address) throws Exception
	{
		this.username = username;
		this.password = password;
		this.address = address;
		this.tokenCreationTimestamp = System.currentTimeMillis();
		// Uses the HTTPS listener's settings when it is configured, otherwise the HTTP one; a
		// tokenExpirationTime of 3600 puts expiration at creation + 3600000 ms.
		this.tokenExpirationTimestamp = this.tokenCreationTimestamp + ((Shared.configuration.listenerHttps != null ? Shared.configuration.listenerHttps : Shared.configuration.listenerHttp).tokenExpirationTime * 1000L);
		this.token = URLEncoder.encode(Licence.encrypt(Serialization.toString(this)), StandardCharsets.UTF_8.toString());
	}
	
	@JsonIgnore
	public boolean isTokenValid(String address) throws Exception
	{
		// The address argument must not be null, since equalsIgnoreCase is called on it; the
		// comparison ignores case.
		if (address.equalsIgnoreCase(this.address) == false)
			return false;
		
		// Equal timestamps, as from an expiration time of 0, mean the token never expires, and the
		// inactivity check is skipped as well.
		if (this.tokenExpirationTimestamp == this.tokenCreationTimestamp)
			return true;
		
		// A lastRequestTimestamp of 0 skips this check; otherwise, with the default of 300, a gap
		// of 300001 ms or more is rejected.
		if (this.lastRequestTimestamp > 0 && (System.currentTimeMillis() - this.lastRequestTimestamp) > this.inactivity * 1000)
			return false;
		
		if (System.currentTimeMillis() > this.tokenExpirationTimestamp)
			return false;

		return true;
	}
	
	@JsonIgnore
	public HttpToken getHttpToken()
	{
		HttpToken httpToken = new HttpToken();
		httpToken.token = token;
		return httpToken;
	}
}
