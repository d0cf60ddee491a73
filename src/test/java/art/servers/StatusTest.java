package art.servers;

import art.library.model.devices.application.Application;
import art.library.persistence.PersistenceDatabaseParameters;
import art.servers.controller.ControllerDatabase;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StatusTest
{
    @BeforeAll
    static void start()
        throws Exception
    {
        TestServer.start();
    }


    private static Application application()
    {
        try
        {
            return (Application)TestServer.invoke("get", "operation", "getApplication").getValue()[0];
        }
        catch( Exception e )
        {
            throw new RuntimeException(e);
        }
    }


    @Test
    void getApplicationShowsTheFiguresOfEachHeartbeatAndAnAnnotationAGroup()
    {
        Application application1 = application();
        TestServer.waitFor(() -> application().getDeviceStatus().memory.timestamp > application1.getDeviceStatus().memory.timestamp);
        Application application2 = application();
        assertTrue(application2.getDeviceStatus().memory.heapMemoryUsage_used > 0);
        assertTrue(application2.getDeviceStatus().thread.threadCount > 0);
        assertNotEquals(application1.getDeviceStatus().runtime.upTime, application2.getDeviceStatus().runtime.upTime);
        assertEquals(System.getProperty("os.name"), application2.getDeviceStatus().runtime.osName);
        assertTrue(application2.getDeviceStatus().system.availableProcessors > 0);
        List<String> lgroup = application2.getDeviceStatus().lannotation.stream().map(annotation -> annotation.group).toList();
        assertTrue(lgroup.containsAll(List.of("Listener", "Listener http", "Listener https", "Database Timeless", "Database Historical", "Controller status")), lgroup.toString());
        assertEquals(lgroup.size(), lgroup.stream().distinct().count());
    }


    @Test
    void theGeneralStatusIsTheWorstGroupWhileItLasts()
        throws Exception
    {
        TestServer.waitFor(() -> application().getStatus() == 1);
        assertEquals(0, Shared.controllerStatus.getApplication().getDeviceStatus().getNumberErrors());

        PersistenceDatabaseParameters parameters = new PersistenceDatabaseParameters();
        parameters.area = "Timeless";
        parameters.name = "Unreachable";
        parameters.url = "jdbc:h2:./no-such-database;IFEXISTS=TRUE";
        ControllerDatabase controllerDatabase = new ControllerDatabase(List.of(parameters));
        TestServer.waitFor(() -> application().getStatus() == 3);
        assertTrue(application().alarms.alarm_abnormal > 0);
        assertEquals(1, Shared.controllerStatus.getApplication().getDeviceStatus().getNumberErrors());

        controllerDatabase.close();
        controllerDatabase.interrupt();
        controllerDatabase.join();
        Shared.controllerStatus.removeStatus(Shared.getMessage("Database") + " Unreachable");
        TestServer.waitFor(() -> application().getStatus() == 1);
        assertEquals(0, application().alarms.alarm_abnormal);
    }


    @Test
    void aThresholdCrossedRaisesItsAlarm()
    {
        int threshold = Shared.configuration.application.threshold_threads_warning;
        Shared.configuration.application.threshold_threads_warning = 1;
        try
        {
            TestServer.waitFor(() -> application().alarms.alarm_threads_warning > 0);
        }
        finally
        {
            Shared.configuration.application.threshold_threads_warning = threshold;
        }
        TestServer.waitFor(() -> application().alarms.alarm_threads_warning == 0);
    }
}
