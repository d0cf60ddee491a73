package art.servers.controller;

import art.library.model.devices.Device;
import art.servers.Shared;

import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Controller factory thread. Factory controller is responsible for creating the
 * specific controller for each type of device.
 */
public class FactoryController extends Thread {

    /**
     * Device controllers and the information update timestamps of their
     * devices.
     */
    private HashMap<ControllerDevice, Long> timestamps = new HashMap();

    /**
     * Main method that will continuously check whether there is a need to
     * create or remove device controllers.
     */
    @Override
    public void run() {
        //wait for initialization
        try {
            // An interrupt during this first wait is ignored, and the scan loop starts anyway.
            sleep(10 * 1000);
        } catch (Exception exception) {

        }
        // The loop has no exit; interrupts during the wait below are swallowed too.
        while (true) {
            //add
            try {
                for (Device device : Shared.model.getDevices()) {
                    if (!Shared.existsDeviceController(device)) {
                        ControllerDevice cd = addController(device);
                        // The information timestamp at creation is stored so that a later change
                        // in the model is detected below.
                        timestamps.put(cd, device.getLastTimestampInformationUpdate());
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            //remove (device no longer exists or its information changed)
            try {

                for (Controller controller : Shared.lcontroller) {
                    if (controller instanceof ControllerDevice) {
                        Device device = ((ControllerDevice) controller).getDevice();
                        if (!Shared.model.existsDevice(device.getIdentifier())) {
                            removeController((ControllerDevice) controller);
                        } else if (timestamps.get(controller) != device.getLastTimestampInformationUpdate()) {
                            removeController((ControllerDevice) controller);
                        }
                    }
                }


            } catch (Exception exception) {
            }

            //wait
            try {
                sleep(5 * 1000);
            } catch (Exception exception) {
            }

        }
    }

    /**
     * Create the controller for a device. This implementation creates none.
     *
     * @param device Device device information.
     * @return ControllerDevice created device controller.
     */
    public ControllerDevice addController(Device device) {
        return null;
    }

    /**
     * Remove the device controller according to the controller description.
     *
     * @param controller ControllerDevice device controller to remove.
     */
    public void removeController(ControllerDevice controller) {
        try {
            timestamps.remove(controller);
            try {
                // A failing close does not stop the controller from being removed from the shared
                // list.
                controller.close();
            } catch (Exception exception) {
            }
            Shared.lcontroller.remove(controller);
            //information
            if (Shared.window != null) {
                Device device = controller.getDevice();
                // Swing components are changed only on the event dispatch thread, hence
                // invokeLater. The tab is found by the device's translated name.
                SwingUtilities.invokeLater(() -> Shared.window.getArticPanel().removeTab(Shared.getMessage(device.information.name)));
            }
        } catch (Exception exception) {
        }
    }
}
