package art.servers.controller;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.application.ApplicationInformation;
import art.servers.Shared;
import art.servers.configuration.ConfigurationTransactions;
import art.servers.configuration.ConfigurationTransactionsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller implementation for the transactions server.
 */
public class ControllerTransactions extends Controller {

    /**
     * Controller configuration.
     */
    private ConfigurationTransactions configuration = null;
    /**
     * List with the user applications for the current configuration
     * information.
     */
    private ApplicationInformation lapplication[] = new ApplicationInformation[0];
    /**
     * Selected redundant transactions service (all user applications in all
     * services should be the same).
     */
    private ConfigurationTransactionsService currentTransactionsService = null;

    /**
     * Create the controller with the configuration parameters.
     *
     * @param configuration ConfigurationTransactions controller configuration
     * parameters.
     */
    public ControllerTransactions(ConfigurationTransactions configuration) {
        // The configuration is assigned before start() because the thread reads it as soon as it
        // runs; polling begins on construction.
        this.configuration = configuration;
        start();
    }

    /**
     * Returns the user applications available in the transactions server.
     *
     * @return ApplicationInformation[] user applications.
     */
    public ApplicationInformation[] getApplications() {
        // Starts as an empty array, so callers never get null before the first successful reload.
        return lapplication;
    }

    /**
     * Returns the user applications available in the transactions server for a
     * service.
     *
     * @param service String service identifier.
     * @return ApplicationInformation[] user applications.
     */
    public ApplicationInformation[] getApplications(String service) {
        List<ApplicationInformation> result = new ArrayList();
        for (ApplicationInformation application : lapplication) {
            // The match is exact and case-sensitive; a null service or no match gives an empty
            // array.
            if (application.serverServiceName != null && application.serverServiceName.equals(service)) {
                result.add(application);
            }
        }
        return result.toArray(new ApplicationInformation[result.size()]);
    }

    /**
     * Main method with controller initialization and finalization processes,
     * controller thread execution cycle and control checks.
     */
    public void run() {
        //running
        Shared.logger.saveAnnotation(configuration.name, Shared.configuration.getMessage("Started"));

        //thread
        long timestamp = System.currentTimeMillis(), timesleep;
        while (!this.isInterrupted() && !exit) {
            // While the server is disabled, neither reload nor sleep happens.
            if (Shared.isServerEnabled()) {
                try {
                    //reload the user application list from the transactions server.
                    reload();

                    //wait for a polling time
                    timesleep = configuration.polling * 1000 - (System.currentTimeMillis() - timestamp);
                    // Polling is in seconds, counted from the last wake-up. With polling 60 and
                    // 2000 ms spent reloading, it sleeps 58000 ms; an overrun skips the sleep.
                    if (timesleep > 0) {
                        this.sleep(timesleep);
                    }
                    // Taken after sleeping, so the next wait includes the reload time from here.
                    timestamp = System.currentTimeMillis();
                } catch (InterruptedException exception) {
                    // Sets the flag again after the catch cleared it, so the loop condition ends
                    // the thread.
                    interrupt();
                } catch (Exception exception) {
                }
            }
        }
        Shared.controllerStatus.setStatus(3, configuration.name, Shared.getMessage("Interrupted"));
        Shared.logger.saveAnnotation(configuration.name, Shared.getMessage("Interrupted"));
    }

    /**
     * Update the user application list from the transactions server using
     * redundancy.
     */
    private void reload() {
        // Services are tried in configuration order. The first to return a non-empty list becomes
        // current and replaces the list. If all fail or return empty, the previous list and
        // service stay in use.
        for (ConfigurationTransactionsService service : configuration.lservicesTransactions) {
            try {
                //get parameters
                InteropParameters parameters = new InteropParameters();
                parameters.addParameter(new InteropParameter("operation", "getApplicationsInformation"));
                parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));

                //get result
                InteropResponse result = (InteropResponse) Serialization.invoke("get", parameters, service.address, service.port, service.timeout);
                // The local array shadows the field until it proves non-empty.
                ApplicationInformation[] lapplication = Arrays.copyOf(result.getValue(), result.getValue().length, ApplicationInformation[].class);
                if (lapplication.length > 0) {
                    currentTransactionsService = service;
                    this.lapplication = lapplication;
                    break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Send a set operation to the current transactions server.
     *
     * @param parameters InteropParameters list of parameters of the operation.
     * @return InteropResponse response of the operation.
     * @throws SerializationException in case of error.
     */
    public InteropResponse set(InteropParameters parameters) throws SerializationException {
        try {
            // No service is current until a reload has succeeded; until then every call fails with
            // this same exception. The original cause is not attached.
            return (InteropResponse) Serialization.invoke("set", parameters, currentTransactionsService.address, currentTransactionsService.port, currentTransactionsService.timeout);
        } catch (Exception exception) {
            throw new SerializationException("Operation error (transactions server)");
        }
    }

    /**
     * Send a get operation to the current transactions server.
     *
     * @param parameters InteropParameters list of parameters of the operation.
     * @return InteropResponse response of the operation.
     * @throws SerializationException in case of error.
     */
    public InteropResponse get(InteropParameters parameters) throws SerializationException {
        try {
            return (InteropResponse) Serialization.invoke("get", parameters, currentTransactionsService.address, currentTransactionsService.port, currentTransactionsService.timeout);
        } catch (Exception exception) {
            throw new SerializationException("Operation error (transactions server)");
        }
    }

    /**
     * Get the device information for a specified service and device identifier.
     *
     * @param service String service identifier.
     * @param identifier String device identifier string.
     * @return Device device information.
     * @throws SerializationException in case of error.
     */
    public Device getDevice(String service, String identifier) throws SerializationException {
        try {
            ApplicationInformation[] lapplication = getApplications(service);
            // Applications are asked in order with a fixed 30 s timeout, not the configured
            // service timeout. The first that answers supplies the device.
            for (ApplicationInformation application : lapplication) {
                try {
                    //get params
                    InteropParameters parameters = new InteropParameters();
                    parameters.addParameter(new InteropParameter("service", application.serverServiceName));
                    parameters.addParameter(new InteropParameter("operation", "getDevice"));
                    parameters.addParameter(new InteropParameter("identifier", identifier));
                    parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));

                    //get result
                    InteropResponse result = (InteropResponse) Serialization.invoke("get", parameters, application.serverAddress, application.serverPort, 30 * 1000);
                    // Only the first value of the reply is used; an empty reply throws and the
                    // next application is tried.
                    return (Device) result.getValue()[0];
                } catch (Exception exception) {
                }
            }
        } catch (Exception exception) {
        }
        // Reached when no application answers, including when the service has none.
        throw new SerializationException("Device not found");
    }

    /**
     * Retrieves information about device from current fault-tolerant list of
     * user applications for one transactions service.
     *
     * @param service String service identifier.
     * @return List with device information.
     * @throws SerializationException in case of error.
     */
    public List<Device> getDevices(String service) throws SerializationException {
        List<Device> result = new ArrayList();
        ApplicationInformation[] lapplication = getApplications(service);
        // Devices from every matching application are concatenated without removing duplicates.
        // Failing applications are skipped, so the list may be partial, and no exception is
        // thrown.
        for (ApplicationInformation application : lapplication) {
            if (service.equalsIgnoreCase(application.serverServiceName)) {
                try {
                    //get params
                    InteropParameters parameters = new InteropParameters();
                    parameters.addParameter(new InteropParameter("service", application.serverServiceName));
                    parameters.addParameter(new InteropParameter("operation", "getDevices"));
                    parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));

                    //get result
                    InteropResponse response = (InteropResponse) Serialization.invoke("get", parameters, application.serverAddress, application.serverPort, 30 * 1000);
                    Device[] devices = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
                    result.addAll(Arrays.asList(devices));
                } catch (Exception exception) {
                }
            }
        }
        return result;
    }

    /**
     * Retrieves information about devices from current fault-tolerant list of
     * user applications for all transactions services.
     *
     * @return List with device information.
     * @throws SerializationException in case of error.
     */
    public List<Device> getDevices() throws SerializationException {
        List<Device> result = new ArrayList();
        ApplicationInformation[] lapplication = getApplications();
        // Every application is asked, whatever its service, each with its own service name as the
        // parameter.
        for (ApplicationInformation application : lapplication) {
            try {
                //get params
                InteropParameters parameters = new InteropParameters();
                parameters.addParameter(new InteropParameter("service", application.serverServiceName));
                parameters.addParameter(new InteropParameter("operation", "getDevices"));
                parameters.addParameter(new InteropParameter("language", Shared.configuration.general.language));

                //get result
                InteropResponse response = (InteropResponse) Serialization.invoke("get", parameters, application.serverAddress, application.serverPort, 30 * 1000);
                Device[] devices = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
                result.addAll(Arrays.asList(devices));
            } catch (Exception exception) {
            }
        }
        return result;
    }

    /**
     * Get the user applications for one service from the fault-tolerant list.
     *
     * @param service String service identifier.
     * @return ApplicationInformation user application.
     * @throws SerializationException in case of error.
     */
    public ApplicationInformation getApplication(String service) throws SerializationException {
        ApplicationInformation[] lapplication = getApplications(service);
        // The first application in list order is returned.
        for (ApplicationInformation application : lapplication) {
            if (service.equalsIgnoreCase(application.serverServiceName)) {
                return application;
            }
        }
        throw new SerializationException("Application not found");
    }
}
