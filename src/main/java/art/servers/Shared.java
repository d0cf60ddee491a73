package art.servers;

import art.library.model.devices.Device;
import art.library.utils.log.Logger;
import art.servers.configuration.Configuration;
import art.servers.controller.Controller;
import art.servers.controller.ControllerDatabase;
import art.servers.controller.ControllerDevice;
import art.servers.controller.ControllerListener;
import art.servers.controller.ControllerStatus;
import art.servers.controller.ControllerTransactions;
import art.servers.gui.ArticWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** State and helpers that every part of the server shares */
public class Shared
{
    public static Configuration configuration = null;
    public static Logger logger = null;
    public static Model model = null;
    public static ControllerStatus controllerStatus = null;
    public static ControllerDatabase controllerDatabase = null;
    public static ControllerListener controllerListener = null;
    public static ControllerTransactions controllerTransactions = null;
    public static ArticWindow window = null;
    /** The running controllers, closed at exit */
    public static List<Controller> lcontroller = new CopyOnWriteArrayList();

    /** Start options: read the devices back from the last dump, or from the devices file instead of the database */
    public static boolean restoreDevices = false;
    public static boolean reloadDevices = false;
    private static boolean serverEnabled = true;


    public static String getMessage(String identifier)
    {
        return configuration.getMessage(identifier);
    }


    public static String getMessage(String language, String identifier)
    {
        return configuration.getMessage(language, identifier);
    }


    public static String getApplicationName()
    {
        return configuration.general.executableName;
    }


    public static boolean isServerEnabled()
    {
        return serverEnabled;
    }


    public static boolean existsDeviceController(Device device)
    {
        for( Controller controller : lcontroller )
            if( controller instanceof ControllerDevice && ((Device)((ControllerDevice)controller).getDevice()).getIdentifier().equals(device.getIdentifier()) )
                return true;
        return false;
    }


    /** Closes the controllers and ends the program */
    public static void exit()
    {
        logger.saveAnnotation(getMessage("Server"), getMessage("Exit"));
        serverEnabled = false;
        for( Controller controller : lcontroller )
            controller.close();
        System.exit(0);
    }
}
