package art.servers;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HttpsTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    @Test
    void theContextsAnswerOverHttps()
        throws Exception
    {
        String https = "https://localhost:" + Shared.configuration.listenerHttps.port;
        HttpResponse<String> response = TestServer.http("GET", https + "/get?operation=getDevices", "reader", null);
        assertEquals(200, response.statusCode());
        assertEquals(Shared.model.getDevices().length, TestServer.mapper.readTree(response.body()).size());
        HttpResponse<String> login = TestServer.http("GET", https + "/login?username=reader&password=reader", null, null);
        assertEquals(200, login.statusCode());
        assertEquals(200, TestServer.http("GET", https + "/art?operation=getGroups&token=" + login.body(), null, null).statusCode());
    }
}
