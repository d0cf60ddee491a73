package art.servers;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.application.Application;
import art.library.utils.log.Logger;
import art.servers.configuration.Configuration;
import art.servers.controller.ControllerDatabase;
import art.servers.controller.ControllerListener;
import art.servers.controller.ControllerListenerHttp;
import art.servers.controller.ControllerListenerHttps;
import art.servers.controller.ControllerStatus;
import art.servers.controller.ControllerTransactions;
import art.servers.controller.FactoryController;
import art.servers.gui.ArticWindow;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Starts the server: java art.servers.Main <configuration.json> [-restore] [-reload]
 * -restore reads the devices back from the dump of the last start, -reload from the devices file, not the database.
 */
public class Main
{
    public static void main(String[] args)
        throws Exception
    {
        String filename = null;
        for( String arg : args )
        {
            if( arg.equalsIgnoreCase("-restore") )
                Shared.restoreDevices = true;
            else if( arg.equalsIgnoreCase("-reload") )
                Shared.reloadDevices = true;
            else
                filename = arg;
        }
        Configuration configuration = (Configuration)Serialization.deserialize(Configuration.class, new File(filename));
        Shared.configuration = configuration;
        Shared.logger = new Logger(configuration.logger.name, configuration.logger.folder, configuration.logger.annotationMemorySize);

        // This server's application and its status
        Application application = new Application(configuration.application.getIdentifier());
        application.information = configuration.application;
        Shared.controllerStatus = new ControllerStatus(application);
        Shared.lcontroller.add(Shared.controllerStatus);
        if( configuration.database != null )
        {
            Shared.controllerDatabase = new ControllerDatabase(configuration);
            Shared.lcontroller.add(Shared.controllerDatabase);
        }

        // Devices
        Shared.model = new Model(configuration, "devices", Device.class.getName(), DeviceInformation.class.getName()) {};
        Shared.controllerStatus.start();

        // Listeners and transactions
        Shared.controllerListener = new ControllerListener(configuration.listener);
        Shared.lcontroller.add(Shared.controllerListener);
        if( configuration.listenerHttp != null )
            Shared.lcontroller.add(new ControllerListenerHttp(configuration.listenerHttp));
        if( configuration.listenerHttps != null )
            Shared.lcontroller.add(new ControllerListenerHttps(configuration.listenerHttps));
        if( configuration.transactions != null )
        {
            Shared.controllerTransactions = new ControllerTransactions(configuration.transactions);
            Shared.lcontroller.add(Shared.controllerTransactions);
        }
        Shared.model.factoryController = new FactoryController();
        Shared.model.factoryController.setDaemon(true);
        Shared.model.factoryController.start();

        // Window
        if( GraphicsEnvironment.isHeadless() == false )
        {
            SwingUtilities.invokeAndWait(() -> Shared.window = new ArticWindow());
            int x = configuration.general.windowX, y = configuration.general.windowY, w = configuration.general.windowW, h = configuration.general.windowH;
            if( w > 0 && h > 0 )
                SwingUtilities.invokeLater(() -> Shared.window.showGUI(x, y, w, h, true, false));
            else
                Shared.window.startGUI();
        }
    }
}
