package art.servers.controller;

import art.library.model.devices.application.Application;
import art.library.model.devices.application.ApplicationAlarms;
import art.library.model.devices.application.ApplicationInformation;
import art.library.model.devices.application.ApplicationStatus;
import art.library.model.devices.application.status.ApplicationStatusMemory;
import art.library.model.devices.application.status.ApplicationStatusOperatingSystem;
import art.library.model.devices.application.status.ApplicationStatusRuntime;
import art.library.model.devices.application.status.ApplicationStatusThread;
import art.library.utils.log.Annotation;
import art.library.utils.synchro.Mutex;
import art.servers.Shared;

import com.sun.management.OperatingSystemMXBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.Iterator;

/**
 * Controller thread implementation for a server status.
 */
public class ControllerStatus extends Controller {

    /**
     * User application definition.
     */
    private Application application = null;
    /**
     * Mutex for persistence operations (model).
     */
    private Mutex mutexPersistance = new Mutex();
    /**
     * Mutex to protect annotations in the status of the user application.
     */
    private Mutex mutexAnnotations = new Mutex();

    /**
     * Create the controller thread for the user application.
     *
     * @param application Application user application.
     */
    public ControllerStatus(Application application) {
        // The thread name is built from the application, so a null application fails here before
        // any field is set.
        this.setName(application.toString() + " [ControllerStatus]");
        this.application = application;
    }

    /**
     * Returns the user application for this device controller thread.
     *
     * @return Application user application.
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Returns status code of the user application.
     *
     * @return int status code.
     */
    public int getStatus() {
        int status;
        try {
            status = application.getStatus();
        } catch (Exception exception) {
            // Callers never see an exception from reading the status; any failure is reported as
            // the fixed code 8.
            status = 8;
        }
        return status;
    }

    /**
     * Returns the current alarms of the user application.
     *
     * @return int alarms code.
     */
    public int getAlarms() {
        // Always 0; alarms are kept on the application through setAlarm rather than returned here.
        return 0;
    }

    /**
     * Main method with controller initialization and finalization processes,
     * controller thread execution cycle and control checks.
     */
    @Override
    public void run() {
        //load persistent model information into current user application
        try {
            // Information persisted for the model's first application replaces the constructor's.
            // If the model has none or the read fails, the constructor's information is kept.
            Application[] tl = Shared.model.getApplication(0);
            this.application.information = tl[0].information;
        } catch (Exception exception) {
        }
        //running
        String group = Shared.getMessage("Controller status");
        String message = Shared.getMessage("Running");
        Shared.controllerStatus.setStatus(1, group, message);
        Shared.logger.saveAnnotation(Shared.getMessage("Controller status"), Shared.getMessage("Running"));

        //thread
        long timetowait;
        long timestamp = System.currentTimeMillis();
        while (!this.isInterrupted() && !exit) {
            // Every collector, alarm and timestamp in this cycle uses this single value, so they
            // all carry the same time.
            timestamp = System.currentTimeMillis();

            //get java status (memory, threads, running, operative system) and update status

            memoryMXBean(application, timestamp);
            threadMXBean(application, timestamp);
            runtimeMXBean(application, timestamp);
            // The collectors must run before the alarm update, which reads the thread, memory and
            // system sections.
            operatingSystemMXBean(application, timestamp);

            //update alarms
            updateAlarms(application, timestamp);

            //update timestamps
            application.setLastTimestampStatusUpdate(timestamp);
            // Set only after collection and alarms, so the persisted copy below holds a complete
            // cycle stamped with its start time.
            application.setLastTimestampUpdate(timestamp);

            //persistence
            updatePersistence(application);

            //wait until timestamp + heartbeat

            timetowait = application.getDeviceInformation().hearbeat - (System.currentTimeMillis() - timestamp);
            // Sleeps only for the rest of the heartbeat. With a heartbeat of 5000 ms and a cycle
            // of 1200 ms it sleeps 3800 ms. A cycle longer than the heartbeat starts the next one
            // at once.
            if (timetowait > 0) {
                try {
                    this.sleep(timetowait);
                } catch (InterruptedException exception) {
                    // Catching the interruption clears the flag; setting it again lets the loop
                    // condition see it and end the thread.
                    interrupt();
                }
            }
        }
        group = Shared.getMessage("Controller status");
        message = Shared.getMessage("Interrupted");
        // Reached only after the loop ends, so code 3 is reported for this group whenever the
        // thread stops.
        Shared.controllerStatus.setStatus(3, group, message);
        Shared.logger.saveAnnotation(Shared.getMessage("Controller status"), Shared.getMessage("Interrupted"));
    }

    /**
     * Set the status annotation of the user application and calculate the new
     * status. This operation does not generate exception stack trace.
     *
     * @param status int general status code.
     * @param group String status group name.
     * @param message String status message.
     */
    public void setStatus(int status, String group, String message) {
        setStatus(status, group, message, null);
    }

    /**
     * Set the status annotation of the user application and calculate the new
     * status.
     *
     * @param status int general status code.
     * @param group String status group name.
     * @param message String status message.
     * @param exception Exception exception that generated the status.
     */
    public void setStatus(int status, String group, String message, Exception exception) {
        mutexAnnotations.lockRead();
        try {
            //status 5 is not annotated, only the status is recalculated
            if (status == 5) {
                // Returning inside try still runs the finally block, so the global status is
                // recalculated although nothing is annotated.
                return;
            }

            //create the annotation (review if exists or not)
            long timestamp = System.currentTimeMillis();
            boolean exists = false;
            Annotation ta;
            // One annotation per group: the first with an equal group is updated in place and the
            // search stops.
            for (Iterator<Annotation> i = application.getDeviceStatus().lannotation.iterator(); i.hasNext();) {
                ta = i.next();
                if (ta.group.equals(group)) {
                    exists = true;
                    ta.value = "" + status;
                    ta.message = message;
                    ta.timestamp = timestamp;
                    // Cleared first so a call without an exception never keeps the trace of an
                    // earlier one.
                    ta.stackTrace = "";
                    ta.exceptionMessage = "";
                    if (exception != null) {
                        StringWriter sw = new StringWriter();
                        exception.printStackTrace(new PrintWriter(sw));
                        ta.stackTrace = sw.toString();
                        ta.exceptionMessage = exception.getMessage();
                    }
                    break;
                }
            }
            // Only a newly added annotation moves the status update timestamp; an in-place update
            // leaves it as it was.
            if (!exists) {
                //new
                if (exception != null) {
                    Annotation annotation = new Annotation(timestamp, group, message, "" + status, exception);
                    application.getDeviceStatus().lannotation.add(annotation);
                    application.setLastTimestampStatusUpdate(timestamp);
                } else {
                    Annotation annotation = new Annotation(timestamp, group, message, "" + status);
                    application.getDeviceStatus().lannotation.add(annotation);
                    application.setLastTimestampStatusUpdate(timestamp);
                }
            }
        } catch (Exception exception2) {
        } finally {
            // Runs on every path, including the early return and swallowed errors, so the global
            // status follows the annotations.
            updateStatus();
            mutexAnnotations.releaseRead();
        }
    }

    /**
     * Remove the status annotation from the user application.
     *
     * @param group String status group name.
     */
    public void removeStatus(String group) {
        //update the annotation before removing it
        setStatus(1, group, Shared.getMessage("Device no longer exists"));

        //remove from global status
        mutexAnnotations.lockRead();
        // The annotation was just set to 1, the floor of the global maximum, so the recalculation
        // already ignores this group's earlier level.
        try {
            Annotation ta;
            for (Iterator<Annotation> i = application.getDeviceStatus().lannotation.iterator(); i.hasNext();) {
                ta = i.next();
                if (ta.group.equals(group)) {
                    // Every annotation of the group is removed, not only the first.
                    application.getDeviceStatus().lannotation.remove(ta);
                }
            }
        } catch (Exception exception) {
        } finally {
            mutexAnnotations.releaseRead();
        }
    }

    /**
     * Recalculate the current status of the user application according to the
     * statuses of the annotations.
     */
    private void updateStatus() {
        try {
            //update global status and update alarms
            int globalstatus = 1;
            // The global status is the highest code among the annotations and never below 1. For
            // example, "2", "4" and "1" give 4 and raise alarm_invalid.
            for (Iterator<Annotation> i = application.getDeviceStatus().lannotation.iterator(); i.hasNext();) {
                Annotation ta = i.next();
                // A value that is not an integer throws here, ending the recalculation and leaving
                // the alarms as they were.
                int status = Integer.parseInt(ta.value);
                globalstatus = Math.max(globalstatus, status);
            }
            // Alarms are rebuilt only when the global status changes, so repeated calls with the
            // same result touch neither timestamps nor persistence.
            if (globalstatus != application.getStatus()) {
                //clear
                application.alarms.clear();

                //update alarm
                switch (globalstatus) {
                    // Code 1 and any code outside 2 to 7 leave the alarms empty after clearing.
                    case 2:
                        application.setAlarm("alarm_warning", true);
                        break;
                    case 3:
                        application.setAlarm("alarm_abnormal", true);
                        break;
                    case 4:
                        application.setAlarm("alarm_invalid", true);
                        break;
                    case 5:
                        application.setAlarm("alarm_disabled", true);
                        break;
                    case 6:
                        application.setAlarm("alarm_simulated", true);
                        break;
                    case 7:
                        application.setAlarm("alarm_offline", true);
                        break;
                }
                long timestamp = System.currentTimeMillis();
                application.setLastTimestampAlarmsUpdate(timestamp);
                application.setLastTimestampUpdate(timestamp);
                //persistence
                updatePersistence(application);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Save the current user application status in the model (persistence).
     *
     * @param application to save.
     */
    private void updatePersistence(Application application) {
        // The write lock serializes model updates from the heartbeat loop and from setStatus,
        // which may run on any caller thread. A failed save is swallowed, and the model stays as
        // it was until the next call.
        mutexPersistance.lockWrite();
        try {
            Shared.model.updateApplication(application);
        } catch (Exception ex) {
        } finally {
            mutexPersistance.releaseWrite();
        }
    }

    /**
     * Extract the status information from the controller java virtual machine
     * and update the information of the user application.
     *
     * @param application Application application.
     * @param timestamp long timestamp of the current operation.
     */
    private void memoryMXBean(Application application, long timestamp) {
        try {
            MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();

            ApplicationStatus status = application.getDeviceStatus();

            //memory
            if (status.memory == null) {
                // Created on first use only; later cycles overwrite its fields in place.
                status.memory = new ApplicationStatusMemory();
            }
            status.memory.timestamp = timestamp;
            MemoryUsage heap = mbean.getHeapMemoryUsage();
            MemoryUsage nonheap = mbean.getNonHeapMemoryUsage();

            status.memory.heapMemoryUsage_init = heap.getInit();
            // For both pools, getMax returns -1 when no maximum is defined, and that value is
            // stored as is.
            status.memory.heapMemoryUsage_max = heap.getMax();
            status.memory.heapMemoryUsage_used = heap.getUsed();
            status.memory.heapMemoryUsage_committed = heap.getCommitted();

            status.memory.nonheapMemoryUsage_init = nonheap.getInit();
            status.memory.nonheapMemoryUsage_max = nonheap.getMax();
            status.memory.nonheapMemoryUsage_used = nonheap.getUsed();
            status.memory.nonheapMemoryUsage_committed = nonheap.getCommitted();
        } catch (Exception exception) {

        }
    }

    /**
     * Extract the status information from the controller java virtual machine
     * and update the information of the user application.
     *
     * @param application Application application.
     * @param timestamp long timestamp of the current operation.
     */
    private void threadMXBean(Application application, long timestamp) {
        try {
            ThreadMXBean mbean = ManagementFactory.getThreadMXBean();

            ApplicationStatus status = application.getDeviceStatus();

            //threads
            if (status.thread == null) {
                status.thread = new ApplicationStatusThread();
            }
            status.thread.timestamp = timestamp;
            long threadCpuTime = 0;
            long threadUserTime = 0;
            // Only threads alive now are summed. Time used by threads that have ended drops out,
            // so the totals can fall between cycles.
            long threadid[] = mbean.getAllThreadIds();
            long tcputime, tusertime;
            for (long tthreadid : threadid) {
                try {
                    tcputime = mbean.getThreadCpuTime(tthreadid);
                    tusertime = mbean.getThreadUserTime(tthreadid);
                    // Time is -1 for a thread that died after the id list was taken, or when CPU
                    // time measurement is off. Only positive values are added.
                    if (tcputime > 0) {
                        threadCpuTime += tcputime;
                    }
                    if (tusertime > 0) {
                        threadUserTime += tusertime;
                    }
                } catch (Exception exception2) {
                }
            }
            status.thread.threadCpuTime = threadCpuTime;
            status.thread.threadUserTime = threadUserTime;
            status.thread.totalStartedThreadCount = mbean.getTotalStartedThreadCount();
            status.thread.threadCount = mbean.getThreadCount();
            status.thread.peakThreadCount = mbean.getPeakThreadCount();
            status.thread.daemonThreadCount = mbean.getDaemonThreadCount();
        } catch (Exception exception) {

        }
    }

    /**
     * Extract the status information from the controller java virtual machine
     * and update the information of the user application.
     *
     * @param application Application application.
     * @param timestamp long timestamp of the current operation.
     */
    private void runtimeMXBean(Application application, long timestamp) {
        try {
            RuntimeMXBean mbean = ManagementFactory.getRuntimeMXBean();

            ApplicationStatus status = application.getDeviceStatus();

            //runtime
            if (status.runtime == null) {
                status.runtime = new ApplicationStatusRuntime();
            }
            status.runtime.timestamp = timestamp;
            status.runtime.startTime = mbean.getStartTime();
            status.runtime.upTime = mbean.getUptime();
            // Properties absent from the map are stored as null.
            status.runtime.osName = mbean.getSystemProperties().get("os.name");
            status.runtime.osVersion = mbean.getSystemProperties().get("os.version");
            status.runtime.osArch = mbean.getSystemProperties().get("os.arch");
            status.runtime.userTimeZone = mbean.getSystemProperties().get("user.timezone");
            status.runtime.javaVmSpecificationVersion = mbean.getSystemProperties().get("java.vm.specification.version");
            status.runtime.userCountry = mbean.getSystemProperties().get("user.country");
            status.runtime.userLanguage = mbean.getSystemProperties().get("user.language");
            status.runtime.userRuntimeVersion = mbean.getSystemProperties().get("java.runtime.version");
            status.runtime.userClassVersion = mbean.getSystemProperties().get("java.class.version");

        } catch (Exception exception) {

        }
    }

    /**
     * Extract the status information from the controller java virtual machine
     * and update the information of the user application.
     *
     * @param application Application application.
     * @param timestamp long timestamp of the current operation.
     */
    private void operatingSystemMXBean(Application application, long timestamp) {
        try {
            // The cast needs the com.sun.management interface. Where it is absent the cast fails,
            // the exception is swallowed, and the previous system section stays.
            OperatingSystemMXBean mbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

            ApplicationStatus status = application.getDeviceStatus();

            //operating system
            if (status.system == null) {
                status.system = new ApplicationStatusOperatingSystem();
            }
            status.system.timestamp = timestamp;
            status.system.committedVirtualMemorySize = mbean.getCommittedVirtualMemorySize();
            status.system.freePhysicalMemorySize = mbean.getFreePhysicalMemorySize();
            status.system.freeSwapSpaceSize = mbean.getFreeSwapSpaceSize();
            // Process and system CPU loads are fractions from 0.0 to 1.0, or negative when not
            // available.
            status.system.processCpuLoad = mbean.getProcessCpuLoad();
            status.system.processCpuTime = mbean.getProcessCpuTime();
            status.system.systemCpuLoad = mbean.getSystemCpuLoad();
            status.system.totalPhysicalMemorySize = mbean.getTotalPhysicalMemorySize();
            status.system.totalSwapSpaceSize = mbean.getTotalSwapSpaceSize();
            // Negative when the platform gives no load average.
            status.system.systemLoadAverage = mbean.getSystemLoadAverage();
            status.system.availableProcessors = mbean.getAvailableProcessors();
            status.system.totalPhysicalMemorySize = mbean.getTotalPhysicalMemorySize();
        } catch (Exception exception) {

        }
    }

    /**
     * Update the status of the user application alarms.
     *
     * @param application Application application.
     * @param timestamp long timestamp of the current operation.
     */
    private void updateAlarms(Application application, long timestamp) {
        try {
            // A section still null because its collector failed throws when read. Every alarm from
            // that point on is then left unchanged this cycle.
            ApplicationInformation information = application.getDeviceInformation();
            ApplicationStatus status = application.getDeviceStatus();
            ApplicationAlarms alarms = application.getDeviceAlarms();

            //threads
            application.setAlarm("alarm_threads_error", status.thread.threadCount >= information.threshold_threads_error, timestamp);
            // Each warning is set after its error alarm and only while that error reads 0, so the
            // warning is passed false whenever the error is active.
            application.setAlarm("alarm_threads_warning", status.thread.threadCount >= information.threshold_threads_warning && alarms.alarm_threads_error == 0, timestamp);

            //memory
            float memoryCommited = status.memory.heapMemoryUsage_committed + status.memory.nonheapMemoryUsage_committed;
            // Load is used over committed memory across heap and non-heap. For example, 400 MB
            // used of 600 MB committed gives about 0.67, and the thresholds are compared with that
            // ratio.
            float memoryused = status.memory.heapMemoryUsage_used + status.memory.nonheapMemoryUsage_used;
            float memoryLoad = 0;
            // A zero committed total keeps the load at 0 instead of dividing by zero.
            if (memoryCommited > 0) {
                memoryLoad = memoryused / memoryCommited;
            }

            application.setAlarm("alarm_memory_error", memoryLoad >= information.threshold_memory_error, timestamp);
            application.setAlarm("alarm_memory_warning", memoryLoad >= information.threshold_memory_warning && alarms.alarm_memory_error == 0, timestamp);

            //cpu
            application.setAlarm("alarm_processCpuLoad_error", status.system.processCpuLoad >= information.threshold_processCpuLoad_error, timestamp);
            // An unavailable, negative load stays below any positive threshold.
            application.setAlarm("alarm_processCpuLoad_warning", status.system.processCpuLoad >= information.threshold_processCpuLoad_warning && alarms.alarm_processCpuLoad_error == 0, timestamp);

            application.setAlarm("alarm_systemCpuLoad_error", status.system.systemCpuLoad >= information.threshold_systemCpuLoad_error, timestamp);
            application.setAlarm("alarm_systemCpuLoad_warning", status.system.systemCpuLoad >= information.threshold_systemCpuLoad_warning && alarms.alarm_systemCpuLoad_error == 0, timestamp);

        } catch (Exception exception) {
        }
    }
}
