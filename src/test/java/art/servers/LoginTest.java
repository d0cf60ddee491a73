package art.servers;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.utils.licence.Licence;
import art.servers.configuration.ConfigurationListenerHttp;
import art.servers.controller.ListenerImplementation;
import art.servers.types.HttpAuthentication;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoginTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    private static HttpResponse<String> art(String token)
        throws Exception
    {
        return TestServer.get("/art?operation=getDevices&token=" + token, null);
    }


    private static InteropParameters user(String username, String password)
    {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("username", username));
        parameters.addParameter(new InteropParameter("password", password));
        return parameters;
    }


    @Test
    void aTokenOfLoginOpensArt()
        throws Exception
    {
        HttpResponse<String> login = TestServer.get("/login?username=reader&password=reader", null);
        assertEquals(200, login.statusCode());
        HttpResponse<String> response = art(login.body());
        assertEquals(200, response.statusCode());
        assertEquals(Shared.model.getDevices().length, TestServer.mapper.readTree(response.body()).size());

        ConfigurationListenerHttp https = Shared.configuration.listenerHttps;
        Shared.configuration.listenerHttps = null;
        try
        {
            login = TestServer.get("/login?username=reader&password=reader", null);
        }
        finally
        {
            Shared.configuration.listenerHttps = https;
        }
        assertEquals(200, login.statusCode());
        assertEquals(200, art(login.body()).statusCode());

        login = TestServer.get("/login?username=writer&password=writer&type=json", null);
        String token = TestServer.mapper.readTree(login.body()).get(0).get("Token").asText();
        assertEquals(200, art(token).statusCode());
        response = TestServer.get("/art?operation=deleteDevices&identifier=no-such-device&token=" + token, null);
        assertEquals("[\"no-such-device\"]", response.body());
    }


    @Test
    void aWrongAlteredExpiredOrForeignTokenIsInvalid()
        throws Exception
    {
        String token = TestServer.get("/login?username=reader&password=reader", null).body();
        String altered = (token.charAt(5) == 'A' ? token.substring(0, 5) + "B" : token.substring(0, 5) + "A") + token.substring(6);
        HttpAuthentication expired = new HttpAuthentication("reader", "reader", "localhost");
        expired.tokenCreationTimestamp -= 10000;
        expired.tokenExpirationTimestamp = expired.tokenCreationTimestamp + 1000;
        String foreign = (String)new ListenerImplementation().login(user("reader", "reader"), "text", "elsewhere").getValue()[0];
        for( String invalid : new String[] { "wrong", altered, URLEncoder.encode(Licence.encrypt(Serialization.toString(expired)), StandardCharsets.UTF_8), foreign } )
        {
            HttpResponse<String> response = art(invalid);
            assertEquals(401, response.statusCode());
            assertEquals("Invalid token", response.body());
        }
    }


    @Test
    void failedLoginsBanTheAddressForTheBannerTime()
        throws Exception
    {
        HttpResponse<String> response = TestServer.get("/login?username=reader&password=wrong", null);
        assertEquals(400, response.statusCode());
        assertEquals("Invalid user or password", response.body());

        ListenerImplementation implementation = new ListenerImplementation();
        long bannerTime = Shared.configuration.listenerHttps.bannerTime;
        Shared.configuration.listenerHttps.bannerTime = 1;
        try
        {
            for( int i = 0; i < Shared.configuration.listenerHttps.userAttempts; i++ )
                assertThrows(SerializationException.class, () -> implementation.login(user("reader", "wrong"), "text", "intruder"));
            SerializationException exception = assertThrows(SerializationException.class, () -> implementation.login(user("reader", "reader"), "text", "intruder"));
            assertEquals("User banned", exception.getMessage());
            assertTrue(implementation.login(user("reader", "reader"), "text", "friend").getValue()[0] instanceof String);
            Thread.sleep(1100);
            assertTrue(implementation.login(user("reader", "reader"), "text", "intruder").getValue()[0] instanceof String);
        }
        finally
        {
            Shared.configuration.listenerHttps.bannerTime = bannerTime;
        }
    }
}
