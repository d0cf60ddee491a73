package art.servers;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAction;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DevicePersistenceAction;
import art.library.model.devices.DevicePersistenceTimeless;
import art.library.model.devices.application.Application;
import art.library.utils.synchro.Mutex;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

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


    /** A writer of new devices and two readers that sort and walk the list, at once */
    @Test
    void concurrentUpdatesAndReadsKeepEachDevice()
        throws Exception
    {
        List<Throwable> lerror = new CopyOnWriteArrayList();
        AtomicBoolean writing = new AtomicBoolean(true);
        List<Thread> lreader = new ArrayList();
        for( int t = 0; t < 2; t++ )
        {
            lreader.add(new Thread(() -> {
                try
                {
                    while( writing.get() )
                        Shared.model.getDevices(Shared.model.getDevices()[0].information.group);
                }
                catch( Throwable e )
                {
                    lerror.add(e);
                }
            }));
        }
        lreader.forEach(Thread::start);
        String[] lidentifier = new String[100];
        for( int i = 0; i < lidentifier.length; i++ )
            Shared.model.updateDevice(new Device(lidentifier[i] = "concurrent-" + i));
        writing.set(false);
        for( Thread thread : lreader )
            thread.join();
        long count = Arrays.stream(Shared.model.getDevices()).filter(device -> device.getIdentifier().startsWith("concurrent-")).count();
        Shared.model.deleteDevices(lidentifier);
        assertEquals(List.of(), lerror);
        assertEquals(lidentifier.length, count);
    }


    @Test
    void twoThreadsGetTheSameMutexOfADevice()
        throws Exception
    {
        Mutex[][] lmutex = new Mutex[2][20000];
        CountDownLatch start = new CountDownLatch(1);
        List<Thread> lthread = new ArrayList();
        for( int t = 0; t < 2; t++ )
        {
            Mutex[] result = lmutex[t];
            lthread.add(new Thread(() -> {
                try
                {
                    start.await();
                }
                catch( Exception e )
                {}
                for( int i = 0; i < result.length; i++ )
                    result[i] = Shared.model.getMutex("mutex-" + i);
            }));
        }
        lthread.forEach(Thread::start);
        start.countDown();
        for( Thread thread : lthread )
            thread.join();
        for( int i = 0; i < lmutex[0].length; i++ )
            assertTrue(lmutex[0][i] == lmutex[1][i], "mutex-" + i);
    }


    @Test
    void anActionAddedIsReturned()
        throws Exception
    {
        long timestamp = System.currentTimeMillis();
        Shared.model.addAction(new DeviceAction(timestamp, "camera-1", "Reset"));
        assertEquals(Arrays.asList("camera-1 Reset"), Shared.model.getActions(timestamp - 1, timestamp + 1).stream().map(action -> action.identifier + " " + action.action).toList());
        assertEquals(0, Shared.model.getActions(timestamp - 1, timestamp + 1, "identifier = 'camera-2'").size());
        Shared.model.addAction(new DeviceAction(timestamp, "camera-1", "Stop"));
        assertEquals(1, Shared.controllerDatabase.historical_getObject(DevicePersistenceAction.class.getName(), "identifier = 'camera-1'", 1).size());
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
