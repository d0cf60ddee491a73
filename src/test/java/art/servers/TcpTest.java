package art.servers;

import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.application.Application;
import art.library.model.devices.application.ApplicationInformation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TcpTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    @Test
    void getDevicesReturnsTheModelsDevicesAsDevices()
        throws Exception
    {
        InteropResponse response = TestServer.invoke("get", "operation", "getDevices");
        assertEquals(Arrays.stream(Shared.model.getDevices()).map(Device::getIdentifier).toList(),
            Arrays.stream(response.getValue()).map(value -> ((Device)value).getIdentifier()).toList());
        assertEquals(Device.class, response.getValue()[0].getClass());
    }


    @Test
    void anErrorComesBackAsSerializationExceptionWithTheServersMessage()
    {
        SerializationException exception = assertThrows(SerializationException.class, () -> TestServer.invoke("get", "operation", "getDevice", "identifier", "no-such-device"));
        assertEquals("Device does not exists", exception.getMessage());
        exception = assertThrows(SerializationException.class, () -> TestServer.invoke("delete", "operation", "getDevices"));
        assertTrue(exception.getMessage().contains("ListenerImplementation.delete"), exception.getMessage());
    }


    @Test
    void valuesKeepTheirClassesAcrossTheWire()
        throws Exception
    {
        Application application = (Application)TestServer.invoke("get", "operation", "getApplication").getValue()[0];
        assertInstanceOf(ApplicationInformation.class, application.information);
        assertEquals(Shared.configuration.application.hearbeat, application.getDeviceInformation().hearbeat);
    }
}
