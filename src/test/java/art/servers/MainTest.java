package art.servers;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DevicePersistenceTimeless;
import art.library.model.devices.application.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest
{
    private static List<String> identifiers(List<Device> ldevice)
    {
        return ldevice.stream().map(Device::getIdentifier).sorted().toList();
    }


    private static List<String> dataFileIdentifiers()
        throws Exception
    {
        List<String> result = new ArrayList();
        for( JsonNode device : TestServer.mapper.readTree(Main.class.getClassLoader().getResourceAsStream("data/artic.devices.json")) )
            result.add(device.get("identifier").asText());
        return result.stream().sorted().toList();
    }


    @Test
    void startBringsUpListenersDatabaseStatusAndTheDevicesOfTheDataFile()
        throws Exception
    {
        TestServer.start();
        List<String> log = Shared.logger.getAnnotations().stream().map(annotation -> annotation.group + ": " + annotation.message).toList();
        assertTrue(log.contains("Listener: Listening (" + Shared.configuration.listener.port + ")"), log.toString());
        assertTrue(log.contains("Listener http: Listening (" + Shared.configuration.listenerHttp.port + ")"), log.toString());
        assertTrue(log.contains("Controller status: Running"), log.toString());
        for( String group : new String[] { "Listener", "Listener http", "Database Timeless", "Database Historical", "Controller status" } )
            TestServer.waitFor(() -> Shared.controllerStatus.getApplication().getDeviceStatus().lannotation.stream().anyMatch(annotation -> annotation.group.equals(group) && annotation.value.equals("1")));

        List<String> lidentifier = dataFileIdentifiers();
        List<String> lmodel = new ArrayList(identifiers(Arrays.asList(Shared.model.getDevices())));
        lmodel.retainAll(lidentifier);
        assertEquals(lidentifier, lmodel);
        List<String> ldatabase = new ArrayList(identifiers(DevicePersistenceTimeless.getDevices(Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), "type = '" + Device.class.getName() + "'"))));
        ldatabase.retainAll(lidentifier);
        assertEquals(lidentifier, ldatabase);
    }


    /** The start command in a folder of its own, with no keystore: then again with -restore, after the dump was edited */
    @Test
    void startCommandAndRestoreFromTheDump()
        throws Exception
    {
        File folder = Files.createTempDirectory("artic").toFile();
        ObjectNode configuration = (ObjectNode)TestServer.mapper.readTree(new File("../../artic.json"));
        int port = configuration.get("Listener").get("Port").asInt() + 100;
        ((ObjectNode)configuration.get("Listener")).put("Port", port);
        for( String listener : new String[] { "Listener http", "Listener https" } )
            ((ObjectNode)configuration.get(listener)).put("Port", configuration.get(listener).get("Port").asInt() + 100);
        configuration.remove("Transactions");
        TestServer.mapper.writeValue(new File(folder, "artic.json"), configuration);

        Process process = start(folder, port);
        try
        {
            TestServer.waitFor(() -> {
                try
                {
                    Application application = (Application)invoke(port, "getApplication", null).getValue()[0];
                    return application.getDeviceStatus().lannotation.stream().map(annotation -> annotation.group + "=" + annotation.value).toList()
                        .containsAll(List.of("Listener=1", "Listener http=1", "Controller status=1", "Listener https=3"));
                }
                catch( Exception e )
                {
                    return false;
                }
            });
            assertEquals(dataFileIdentifiers(), identifiers(devices(port)));
        }
        finally
        {
            process.destroy();
            process.waitFor();
        }

        File dump = new File(folder, "artic.devices.database.json");
        ArrayNode ldevice = (ArrayNode)TestServer.mapper.readTree(dump);
        ((ObjectNode)ldevice.get(0).get("information")).put("name", "Restored from the dump");
        TestServer.mapper.writeValue(dump, ldevice);
        process = start(folder, port, "-restore");
        try
        {
            Device device = (Device)invoke(port, "getDevice", ldevice.get(0).get("information").get("identifier").asText()).getValue()[0];
            assertEquals("Restored from the dump", device.information.name);
            assertEquals(dataFileIdentifiers(), identifiers(devices(port)));
        }
        finally
        {
            process.destroy();
            process.waitFor();
        }
    }


    private static Process start(File folder, int port, String... options)
        throws Exception
    {
        List<String> command = new ArrayList(List.of(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Main.class.getName(), "artic.json"));
        command.addAll(Arrays.asList(options));
        ProcessBuilder builder = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "output.log"));
        builder.environment().remove("DISPLAY");
        Process process = builder.start();
        TestServer.waitPort(port);
        return process;
    }


    private static art.library.interop.InteropResponse invoke(int port, String operation, String identifier)
        throws Exception
    {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("operation", operation));
        if( identifier != null )
            parameters.addParameter(new InteropParameter("identifier", identifier));
        return Serialization.invoke("get", parameters, "localhost", port, 10000);
    }


    private static List<Device> devices(int port)
        throws Exception
    {
        Object[] values = invoke(port, "getDevices", null).getValue();
        return Arrays.asList(Arrays.copyOf(values, values.length, Device[].class));
    }
}
