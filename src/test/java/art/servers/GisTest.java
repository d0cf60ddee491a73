package art.servers;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GisTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    @Test
    void gisServesTheSymbolsOfTheConfiguration()
        throws Exception
    {
        HttpResponse<String> response = TestServer.get("/gis?name=device&zoom=0", null);
        assertEquals(200, response.statusCode());
        assertEquals("image/svg+xml; charset=UTF-8", response.headers().firstValue("Content-Type").get());
        assertEquals(Files.readString(Path.of("../../src/main/resources/data/artic/symbols/0/device.svg")), response.body());
        assertEquals(400, TestServer.get("/gis?name=nothing&zoom=0", null).statusCode());
        assertEquals(400, TestServer.get("/gis?name=device&zoom=1", null).statusCode());
    }


    @Test
    void getSymbolsListsThemUnlessAskedForLaterOnes()
        throws Exception
    {
        assertEquals("device", TestServer.mapper.readTree(TestServer.get("/get?operation=getSymbols", "reader").body()).get(0).get("name").asText());
        assertEquals("[]", TestServer.get("/get?operation=getSymbols&timestamp=" + System.currentTimeMillis(), "reader").body());
    }
}
