package art.servers;

import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.DevicePersistenceTimeless;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.application.Application;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    private static List<String> identifiers(HttpResponse<String> response)
        throws Exception
    {
        assertEquals(200, response.statusCode(), response.body());
        List<String> result = new ArrayList();
        for( JsonNode device : TestServer.mapper.readTree(response.body()) )
            result.add(device.get("information").get("identifier").asText());
        return result;
    }


    @Test
    void getDevicesAllOfAGroupAndChangedSince()
        throws Exception
    {
        assertEquals(Arrays.stream(Shared.model.getDevices()).map(Device::getIdentifier).toList(), identifiers(TestServer.get("/get?operation=getDevices", "reader")));
        assertEquals(List.of("camera-1", "camera-2"), identifiers(TestServer.get("/get?operation=getDevices&group=Cameras", "reader")));
        assertEquals(List.of(), identifiers(TestServer.get("/get?operation=getDevices&timestamp=" + System.currentTimeMillis(), "reader")));
        assertEquals("[]", TestServer.get("/get?operation=getDevices&timestamp=" + System.currentTimeMillis(), "reader").body());
        assertEquals(identifiers(TestServer.get("/get?operation=getDevices", "reader")), identifiers(TestServer.get("/get?operation=getDevices&timestamp=0", "reader")));
    }


    @Test
    void getAndSetAskForTheirUsers()
        throws Exception
    {
        assertEquals(401, TestServer.get("/get?operation=getDevices", null).statusCode());
        assertEquals(401, TestServer.get("/get?operation=getDevices", "writer").statusCode());
        assertEquals(401, TestServer.http("POST", "http://localhost:" + Shared.configuration.listenerHttp.port + "/set?operation=deleteDevices&identifier=camera-1", "reader", "").statusCode());
        assertTrue(Shared.model.existsDevice("camera-1"));
    }


    @Test
    void setAddsDevicesAndDeletesThem()
        throws Exception
    {
        String set = "http://localhost:" + Shared.configuration.listenerHttp.port + "/set?operation=";
        String body = "[{\"identifier\":\"http-1\",\"name\":\"Http 1\",\"group\":\"Http\",\"number\":11},{\"identifier\":\"http-2\",\"name\":\"Http 2\",\"group\":\"Http\",\"number\":12}]";
        assertEquals(List.of("http-1", "http-2"), identifiers(TestServer.http("POST", set + "addDevices", "writer", body)));
        assertEquals(List.of("http-1", "http-2"), identifiers(TestServer.get("/get?operation=getDevices&group=Http", "reader")));
        assertEquals(List.of("http-1"), identifiers(TestServer.http("POST", set + "addDevices", "writer", "[{\"identifier\":\"http-1\",\"name\":\"Http 1 changed\",\"group\":\"Http\",\"number\":11}]")));
        Device stored = DevicePersistenceTimeless.getDevices(Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), "identifier = 'http-1' AND type = '" + Device.class.getName() + "'")).get(0);
        assertEquals("Http 1 changed", stored.information.name);
        assertEquals(Shared.configuration.listener.address + ":" + Shared.configuration.listener.port, stored.information.serverAddress + ":" + stored.information.serverPort);
        assertEquals(200, TestServer.http("POST", set + "deleteDevices&identifier=http-1,http-2", "writer", "").statusCode());
        assertEquals(List.of(), identifiers(TestServer.get("/get?operation=getDevices&group=Http", "reader")));
        assertEquals(400, TestServer.http("POST", set + "addDevices", "writer", "not json").statusCode());
    }


    @Test
    void errorsAnswer400WithTheirMessage()
        throws Exception
    {
        HttpResponse<String> response = TestServer.get("/get?operation=getDevice&identifier=no-such-device", "reader");
        assertEquals(400, response.statusCode());
        assertEquals("Device does not exists", response.body());
        assertEquals("El dispositivo no existe", TestServer.get("/get?operation=getDevice&identifier=no-such-device&language=es-ES", "reader").body());
        assertThrows(Exception.class, () -> Shared.configuration.setLanguage("fr-FR"));
        Shared.configuration.setLanguage("es-ES");
        try
        {
            assertEquals("El dispositivo no existe", Shared.getMessage("Device does not exists"));
        }
        finally
        {
            Shared.configuration.setLanguage("en-GB");
        }
        response = TestServer.get("/get?operation=getNothing", "reader");
        assertEquals(400, response.statusCode());
        assertEquals("Operation not supported", response.body());
        assertEquals(400, TestServer.get("/get?operation=getDevices&timestamp=yesterday", "reader").statusCode());
    }


    /** Every operation over TCP, each through its own branch */
    @Test
    void theOperationsOverTcp()
        throws Exception
    {
        long now = System.currentTimeMillis();
        assertEquals("camera-1", ((Device)TestServer.invoke("get", "operation", "getDevice", "identifier", "camera-1").getValue()[0]).getIdentifier());
        assertEquals(List.of("Cameras", "Detectors"), Arrays.stream(TestServer.invoke("get", "operation", "getGroups").getValue()).filter(group -> !group.equals("Http") && !group.equals("Database")).toList());
        InteropResponse history = TestServer.invoke("get", "operation", "getDevices", "identifier", "camera-1", "timestamp1", "0", "timestamp2", "" + now);
        assertEquals(1, history.getValue().length);
        assertEquals("camera-1", ((Device)TestServer.invoke("get", "operation", "getDevicesWhen", "identifier", "camera-1", "timestamp", "" + now).getValue()[0]).getIdentifier());
        assertEquals(Shared.model.getDevices().length, TestServer.invoke("get", "operation", "getDevicesWhen", "timestamp", "" + now).getValue().length);
        assertInstanceOf(DeviceSymbol.class, TestServer.invoke("get", "operation", "getSymbols").getValue()[0]);
        assertInstanceOf(Application.class, TestServer.invoke("get", "operation", "getApplication", "timestamp1", "0", "timestamp2", "" + now).getValue()[0]);
        assertEquals(0, TestServer.invoke("get", "operation", "getApplication", "timestamp", "" + (now + 60000)).getValue().length);
        assertEquals(0, TestServer.invoke("get", "operation", "getActions", "timestamp1", "0", "timestamp2", "1").getValue().length);
        assertEquals(List.of("camera-2"), Arrays.stream(TestServer.invoke("get", "operation", "getDevices", "identifier", "camera-2", "timestamp", "0").getValue()).map(device -> ((Device)device).getIdentifier()).toList());
        assertEquals("tcp-1", ((Device)TestServer.invoke("set", "operation", "addDevices", "body-content", "[{\"identifier\":\"tcp-1\",\"group\":\"Tcp\"}]").getValue()[0]).getIdentifier());
        assertEquals(List.of("tcp-1"), Arrays.asList(TestServer.invoke("set", "operation", "deleteDevices", "identifier", "tcp-1").getValue()));
        assertTrue(Shared.model.existsDevice("tcp-1") == false);
    }
}
