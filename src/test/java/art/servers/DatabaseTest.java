package art.servers;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAction;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DevicePersistenceTimeless;
import art.library.model.devices.application.Application;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    private static Device addDevice(String identifier)
        throws Exception
    {
        DeviceInformation information = new DeviceInformation();
        information.identifier = identifier;
        information.name = "Before";
        information.group = "Database";
        Shared.model.addDevices(new DeviceInformation[] { information });
        return Shared.model.getDevice(identifier);
    }


    private static long timeless(String identifier)
        throws Exception
    {
        return Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), "identifier = '" + identifier + "'").size();
    }


    @Test
    void anUpdateAddsHistoryThatGivesThePastState()
        throws Exception
    {
        Device device = addDevice("history-1");
        Thread.sleep(5);
        long before = System.currentTimeMillis();
        Thread.sleep(5);
        Device changed = Shared.model.cloneDevice(device);
        changed.information.name = "After";
        assertTrue(Shared.model.updateDevice(device, changed));
        assertFalse(Shared.model.updateDevice(device, Shared.model.cloneDevice(device)));
        long after = System.currentTimeMillis() + 1;

        assertEquals(Arrays.asList("After"), Arrays.stream(Shared.model.getDevices("history-1", before, after)).map(history -> history.information.name).toList());
        assertEquals("Before", Shared.model.getDevicesWhen("history-1", before)[0].information.name);
        assertEquals("After", Shared.model.getDevicesWhen("history-1", after)[0].information.name);
        assertEquals("After", Shared.model.getDeviceExternal("history-1").information.name);
        Shared.model.deleteDevices(new String[] { "history-1" });
    }


    @Test
    void aDeletedDeviceIsGoneFromTheModelAndTheDatabase()
        throws Exception
    {
        addDevice("deleted-1");
        assertEquals(1, timeless("deleted-1"));
        Shared.model.deleteDevices(new String[] { "deleted-1" });
        assertFalse(Shared.model.existsDevice("deleted-1"));
        assertEquals(0, timeless("deleted-1"));
    }


    @Test
    void anActionAddedIsReturned()
        throws Exception
    {
        long timestamp = System.currentTimeMillis();
        Shared.model.addAction(new DeviceAction(timestamp, "camera-1", "Reset"));
        assertEquals(Arrays.asList("camera-1 Reset"), Shared.model.getActions(timestamp - 1, timestamp + 1).stream().map(action -> action.identifier + " " + action.action).toList());
        assertEquals(0, Shared.model.getActions(timestamp - 1, timestamp + 1, "identifier = 'camera-2'").size());
    }


    @Test
    void theApplicationHasItsHistoryAndIsAServiceOfTheDatabase()
        throws Exception
    {
        Application application = Shared.controllerStatus.getApplication();
        TestServer.waitFor(() -> {
            try
            {
                return Shared.model.getApplication(0, System.currentTimeMillis()).length > 1;
            }
            catch( Exception e )
            {
                return false;
            }
        });
        for( Application history : Shared.model.getApplication(0, System.currentTimeMillis()) )
            assertEquals(application.getIdentifier(), history.getIdentifier());
        assertEquals(application.getIdentifier(), Shared.model.getApplicationService(application.getDeviceInformation().serverServiceName).getIdentifier());
    }
}
