package art.servers;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.servers.configuration.ConfigurationTransactions;
import art.servers.configuration.ConfigurationTransactionsService;
import art.servers.controller.ControllerTransactions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TransactionsTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    @Test
    void theServicesOfTheTransactionsServerAreAskedForTheirDevices()
        throws Exception
    {
        String service = Shared.configuration.application.serverServiceName;
        TestServer.waitFor(() -> Shared.controllerTransactions.getApplications().length > 0);
        assertEquals(List.of(service), Arrays.stream(Shared.controllerTransactions.getApplications()).map(application -> application.serverServiceName).toList());
        assertEquals(Arrays.stream(Shared.model.getDevices()).map(Device::getIdentifier).toList(), Shared.controllerTransactions.getDevices(service).stream().map(Device::getIdentifier).toList());
        assertEquals("camera-1", Shared.controllerTransactions.getDevice(service, "camera-1").getIdentifier());
        assertThrows(SerializationException.class, () -> Shared.controllerTransactions.getDevice(service, "no-such-device"));
    }


    @Test
    void sessionRunsTheOperationForAValidSessionOnly()
        throws Exception
    {
        TestServer.waitFor(() -> Shared.controllerTransactions.getApplications().length > 0);
        HttpResponse<String> response = TestServer.get("/session?token=session-1234&operation=getDevices", null);
        assertEquals(200, response.statusCode());
        assertEquals(Shared.model.getDevices().length, TestServer.mapper.readTree(response.body()).size());
        response = TestServer.get("/session?token=unknown&operation=getDevices", null);
        assertEquals(400, response.statusCode());
        assertEquals("Invalid session", response.body());
    }


    @Test
    void withNoTransactionsServerSetFails()
        throws Exception
    {
        ConfigurationTransactionsService service = new ConfigurationTransactionsService();
        service.address = "localhost";
        try( ServerSocket socket = new ServerSocket(0) )
        {
            service.port = socket.getLocalPort();
        }
        service.timeout = 1000;
        ConfigurationTransactions configuration = new ConfigurationTransactions();
        configuration.name = "Unreachable transactions";
        configuration.lservicesTransactions = List.of(service);
        ControllerTransactions controllerTransactions = new ControllerTransactions(configuration);
        try
        {
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("operation", "checkToken"));
            SerializationException exception = assertThrows(SerializationException.class, () -> controllerTransactions.set(parameters));
            assertEquals("Operation error (transactions server)", exception.getMessage());
        }
        finally
        {
            controllerTransactions.close();
            controllerTransactions.interrupt();
            controllerTransactions.join();
            Shared.controllerStatus.removeStatus(configuration.name);
        }
    }
}
