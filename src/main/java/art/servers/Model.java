package art.servers;

import art.library.gui.flat.FlatDialog;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceAction;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DevicePersistenceAction;
import art.library.model.devices.DevicePersistenceHistorical;
import art.library.model.devices.DevicePersistenceTimeless;
import art.library.model.devices.DeviceRealtime;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.application.Application;
import art.library.utils.resources.Resources;
import art.library.utils.synchro.Mutex;
import art.servers.configuration.Configuration;
import art.servers.controller.FactoryController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model
{
    public String filename = null;
    public String deviceClassName = null;
    public String deviceInformationClassName = null;

    protected FactoryController factoryController = null;
    protected List<Device> ldevice = new ArrayList();
    protected List<DeviceSymbol> lsymbols = new ArrayList();
    protected HashMap<String, Device> mdevice = new HashMap();
    protected long configurationSymbolsTimestamp = 0;
    protected Mutex mutexListDevices = new Mutex();
    protected Mutex mutexListSymbols = new Mutex();
    protected HashMap<String, Mutex> mmutex = new HashMap();


    public Model(Configuration configuration)
        throws Exception
    {
    }


    public Model(Configuration configuration, String filename, String deviceClassName, String deviceInformationClassName)
        throws Exception
    {
        this.filename = filename;
        this.deviceClassName = deviceClassName;
        this.deviceInformationClassName = deviceInformationClassName;
        readSymbols();
        configurationSymbolsTimestamp = System.currentTimeMillis();
        readDevices();
    }


    public void clearDevices()
    {
        mutexListDevices.lockWrite();
        ldevice.clear();
        mdevice.clear();
        mutexListDevices.releaseWrite();
    }


    public void readDevices()
    {
        if( filename == null )
            return;
        mutexListDevices.lockWrite();
        try
        {
            ldevice.clear();
            mdevice.clear();
            if (Shared.restoreDevices == true)
            {
                Class clazzDevice = Class.forName(deviceClassName);
                Class clazzArray = java.lang.reflect.Array.newInstance(clazzDevice, 0).getClass();
                List<Device> ldevice = Arrays.asList((Device[])Serialization.deserialize(clazzArray, new File(Shared.getApplicationName() + "." + filename + ".database.json")));
                for( Device device : ldevice )
                {
                    if( device instanceof Device && device.information.serverPort == Shared.configuration.listener.port && device.information.serverAddress.equalsIgnoreCase(Shared.configuration.listener.address) )
                    {
                        device.information.serverAddress = Shared.configuration.listener.address;
                        device.information.serverPort = Shared.configuration.listener.port;
                        device.information.serverAddressExternal = Shared.configuration.listener.addressExternal;
                        device.information.serverPortExternal = Shared.configuration.listener.portExternal;
                        this.ldevice.add(device);
                        mdevice.put(device.getIdentifier(), device);
                    }
                }
            }
            else
            if( Shared.controllerDatabase != null && Shared.reloadDevices == false)
            {
                Class clazzDevice = Class.forName(deviceClassName);
                List<Device> ldevice = DevicePersistenceTimeless.getDevices(Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), "type = '" + clazzDevice.getName() + "'"));
                for( Device device : ldevice )
                {
                    if( device instanceof Device )
                    if( device.information.serverPort == Shared.configuration.listener.port && device.information.serverAddress.equalsIgnoreCase(Shared.configuration.listener.address) )
                    {
                        device.information.serverAddress = Shared.configuration.listener.address;
                        device.information.serverPort = Shared.configuration.listener.port;
                        device.information.serverAddressExternal = Shared.configuration.listener.addressExternal;
                        device.information.serverPortExternal = Shared.configuration.listener.portExternal;
                        this.ldevice.add(device);
                        mdevice.put(device.getIdentifier(), device);
                    }
                }
            }
        }
        catch( Exception e )
        {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            FlatDialog.showDialog(null, Shared.getMessage("Database"), e.getMessage() + "\n\n" + sw.toString(), true, (byte)0);
            Shared.logger.saveAnnotation(Shared.getMessage("Database"), e.getMessage());
        }
        try
        {
            Class clazzDevice = Class.forName(deviceClassName);
            Class clazzInformation = Class.forName(deviceInformationClassName);
            DeviceInformation[] ldeviceInformation = null;
            if( new File(Shared.getApplicationName() + "." + filename + ".json").exists() )
            {
                Class clazzArray = java.lang.reflect.Array.newInstance(clazzInformation, 0).getClass();
                ldeviceInformation = (DeviceInformation[])Serialization.deserialize(clazzArray, new File(Shared.getApplicationName() + "." + filename + ".json") );
            }
            else
            {
                Class clazzArray = java.lang.reflect.Array.newInstance(clazzInformation, 0).getClass();
                ldeviceInformation = (DeviceInformation[])Serialization.deserialize(clazzArray, Resources.getResourceStream("data/" + Shared.getApplicationName() + "." + filename + ".json") );
            }
            for( DeviceInformation deviceInformation : ldeviceInformation )
                if( mdevice.containsKey(deviceInformation.getIdentifier()) == false )
                    addDevice(clazzDevice, deviceInformation);
        }
        catch( Exception e )
        {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            FlatDialog.showDialog(null, Shared.getMessage("Error"), e.getMessage() + "\n\n" + sw.toString(), true, (byte)0);
        }
        for( Device device : ldevice )
            device.information.serverServiceName = Shared.controllerStatus.getApplication().getDeviceInformation().serverServiceName;
        if( Shared.restoreDevices == false )
        try( FileOutputStream fos = new FileOutputStream(new File(Shared.getApplicationName() + "." + filename + ".database.json")) )
        {
            fos.write("[\n".getBytes());
            for( Device device : ldevice )
            {
                fos.write(Serialization.toPrettyString(device).getBytes());
                if( device != ldevice.get(ldevice.size()-1) )
                    fos.write(",".getBytes());
            }
            fos.write("]\n".getBytes());
        }
        catch(Exception e)
        {}
        mutexListDevices.releaseWrite();
    }


    private void addDevice(Class clazzDevice, DeviceInformation information)
        throws Exception
    {
        Device device = mdevice.get(information.getIdentifier());
        long timestamp = System.currentTimeMillis();
        information.setCreationTimestamp(device == null ? timestamp : device.information.creationTimestamp);
        information.serverAddress = Shared.configuration.listener.address;
        information.serverPort = Shared.configuration.listener.port;
        information.serverAddressExternal = Shared.configuration.listener.addressExternal;
        information.serverPortExternal = Shared.configuration.listener.portExternal;
        if( device == null )
        {
            Constructor constructor = clazzDevice.getConstructor(String.class);
            device = (Device) constructor.newInstance(information.getIdentifier());
            device.information = information;
            device.setLastTimestampInformationUpdate(timestamp);
            if( Shared.controllerDatabase != null )
            {
                Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(device));
                Shared.controllerDatabase.historical_updateOrAddObject(new DevicePersistenceHistorical(device));
            }
            mdevice.put(device.getIdentifier(), device);
            ldevice.add(device);
        }
        else
        if( Serialization.equals(device.information, information) == false )
        {
            device.information = information;
            device.setLastTimestampInformationUpdate(timestamp);
            if( Shared.controllerDatabase != null )
            {
                Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(device));
                Shared.controllerDatabase.historical_updateOrAddObject(new DevicePersistenceHistorical(device));
            }
        }
    }


    public void addDevices(DeviceInformation[] linformation)
        throws Exception
    {
        mutexListDevices.lockWrite();
        try
        {
            for (DeviceInformation information : linformation)
                addDevice(Class.forName(deviceClassName), information);
        }
        finally
        {
            mutexListDevices.releaseWrite();
        }
    }


    public boolean existsDevice(String identifier)
    {
        mutexListDevices.lockRead();
        try
        {
            return mdevice.containsKey(identifier);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device getDevice(String identifier)
        throws ServerException
    {
        mutexListDevices.lockRead();
        try
        {
            Device device = mdevice.get(identifier);
            if( device == null )
                throw new ServerException("Device does not exists");
            return device;
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevices()
    {
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList(ldevice);
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result.toArray(new Device[result.size()]);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public List<Device> getDevices(String group)
    {
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList();
            for (Device device : ldevice)
            {
                try
                {
                    if (device.getDeviceInformation().group.equalsIgnoreCase(group))
                        result.add(device);
                }
                catch (Exception e)
                {}
            }
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result;
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevices(String[] lgroup)
    {
        if( lgroup == null )
            return new Device[0];
        if( lgroup.length == 0 )
            return new Device[0];
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList();
            for( String group : lgroup )
                result.addAll(getDevices(group));
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result.toArray(new Device[result.size()]);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public List<Device> getDevicesFromIdentifier(String[] lidentifier)
    {
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList();
            for( String identifier : lidentifier )
            {
                try
                {
                    Device device = getDevice(identifier);
                    if (device != null)
                        result.add(device);
                }
                catch( Exception e )
                {}
            }
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result;
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevices(long timestamp)
    {
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList();
            for( Device device : ldevice )
                if( device.getLastTimestampUpdate() > timestamp )
                    result.add(device);
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result.toArray(new Device[result.size()]);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevices(String identifier, long timestamp)
    {
        if( identifier == null )
            return getDevices(timestamp);
        mutexListDevices.lockRead();
        try
        {
            List<Device> result = new ArrayList();
            for( Device device : ldevice )
                if( device.getIdentifier().equals(identifier) && device.getLastTimestampUpdate() > timestamp )
                    result.add(device);
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result.toArray(new Device[result.size()]);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevices(String identifier, long timestamp1, long timestamp2)
        throws Exception
    {
        String where = "type = '" + escapeLiteral(deviceClassName) + "' AND timestamp > " + timestamp1 + " AND timestamp < " + timestamp2;
        if( identifier != null && identifier.length() > 0 )
            where = where + " AND identifier = '" + escapeLiteral(identifier) + "'";
        List<Device> result = DevicePersistenceHistorical.getDevices(Shared.controllerDatabase.historical_getObject(DevicePersistenceHistorical.class.getName(), where));
        Collections.sort(result, new Comparator<Device>() {
            @Override
            public int compare(Device device1, Device device2) {
                return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
            }
        });
        return result.toArray(new Device[result.size()]);
    }


    public Device[] getDevicesWhen(String identifier, long timestamp)
        throws Exception
    {
        if( identifier == null )
            return getDevicesWhen(timestamp);
        String where = "type = '" + escapeLiteral(deviceClassName) + "' AND timestamp <= " + timestamp + " AND identifier = '" + escapeLiteral(identifier) + "' ORDER BY timestamp DESC limit 1";
        List<Device> result = DevicePersistenceHistorical.getDevices(Shared.controllerDatabase.historical_getObject(DevicePersistenceHistorical.class.getName(), where));
        Collections.sort(result, new Comparator<Device>() {
            @Override
            public int compare(Device device1, Device device2) {
                return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
            }
        });
        return result.toArray(new Device[result.size()]);
    }


    public Device[] getDevicesWhen(long timestamp)
        throws Exception
    {
        List<Device> result = new ArrayList();
        for( Device device : getDevices() )
            result.addAll(Arrays.asList(getDevicesWhen(device.getIdentifier(), timestamp)));
        Collections.sort(result, new Comparator<Device>() {
            @Override
            public int compare(Device device1, Device device2) {
                return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
            }
        });
        return result.toArray(new Device[result.size()]);
    }


    public Device getDeviceExternal(String identifier)
        throws Exception
    {
        mutexListDevices.lockRead();
        try
        {
            String where = "identifier = '" + escapeLiteral(identifier) + "'";
            List<Device> result = DevicePersistenceTimeless.getDevices(Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), where));
            return result.get(0);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public Device[] getDevicesExternal(String type)
        throws Exception
    {
        mutexListDevices.lockRead();
        try
        {
            String where = "type = '" + escapeLiteral(type) + "'";
            List<Device> result = DevicePersistenceTimeless.getDevices(Shared.controllerDatabase.timeless_getObject(DevicePersistenceTimeless.class.getName(), where));
            Collections.sort(result, new Comparator<Device>() {
                @Override
                public int compare(Device device1, Device device2) {
                    return Integer.valueOf(device1.information.number).compareTo(device2.information.number);
                }
            });
            return result.toArray(new Device[result.size()]);
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public boolean updateDevice(Device currentdevice, Device newdevice)
    {
        getMutex(currentdevice).lockWrite();
        boolean different = false;
        try
        {
            newdevice.getDeviceInformation().serverAddress = Shared.configuration.listener.address;
            newdevice.getDeviceInformation().serverPort = Shared.configuration.listener.port;
            newdevice.getDeviceInformation().serverAddressExternal = Shared.configuration.listener.addressExternal;
            newdevice.getDeviceInformation().serverPortExternal = Shared.configuration.listener.portExternal;
            newdevice.getDeviceInformation().serverServiceName = Shared.controllerStatus.getApplication().getDeviceInformation().serverServiceName;
            different = currentdevice.updateDevice(newdevice);
            if( different && Shared.configuration.database != null )
                Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(currentdevice));
        }
        catch( Exception e )
        {}
        finally
        {
            getMutex(currentdevice).releaseWrite();
        }
        try
        {
            if( different && Shared.configuration.database != null )
                Shared.controllerDatabase.historical_addObject(new DevicePersistenceHistorical(newdevice));
        }
        catch( Exception e )
        {}
        return different;
    }


    public void updateDevice(Device device)
    {
        getMutex(device).lockWrite();
        try
        {
            Device currentDevice = mdevice.get(device.getIdentifier());
            long timestamp = System.currentTimeMillis();
            if( currentDevice == null )
            {
                device.getDeviceInformation().setCreationTimestamp(timestamp);
                device.setLastTimestampInformationUpdate(timestamp);
                if( device.getDeviceConfiguration() != null )
                    device.setLastTimestampConfigurationUpdate(timestamp);
                device.information.serverAddress = Shared.configuration.listener.address;
                device.information.serverPort = Shared.configuration.listener.port;
                if( Shared.configuration.database != null )
                {
                    Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(device));
                    Shared.controllerDatabase.historical_addOrUpdateObject_asynchronous(new DevicePersistenceHistorical(device));
                }
                mutexListDevices.lockWrite();
                mdevice.put(device.getIdentifier(), device);
                ldevice.add(device);
                mutexListDevices.releaseWrite();
            }
            else
            if( currentDevice.updateDevice(device) && Shared.configuration.database != null )
            {
                Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(device));
                Shared.controllerDatabase.historical_addOrUpdateObject_asynchronous(new DevicePersistenceHistorical(device));
            }
        }
        catch( Exception e )
        {}
        finally
        {
            getMutex(device).releaseWrite();
        }
    }


    public void updateDeviceStatus(Device device, long timestamp)
    {
        try
        {
            device.setLastTimestampStatusUpdate(timestamp);
            if( Shared.configuration.database != null )
            {
                Shared.controllerDatabase.historical_addOrUpdateObject_asynchronous(new DevicePersistenceHistorical(device));
            }
        }
        catch( Exception e )
        {}
    }


    public void updateDevice(Device[] ldevice)
    {
        mutexListDevices.lockWrite();
        try
        {
            for( Device device : ldevice )
                updateDevice(device);
        }
        catch( Exception e )
        {}
        mutexListDevices.releaseWrite();
    }


    public void deleteDevices(String[] lidentifier)
        throws Exception
    {
        int errors = 0;
        for( String identifier : lidentifier )
        {
            getMutex(identifier).lockWrite();
            try
            {
                String where = "identifier = '" + escapeLiteral(identifier) + "' AND type = '" + escapeLiteral(deviceClassName) + "'";
                Shared.controllerDatabase.timeless_deleteObject(DevicePersistenceTimeless.class.getName(), where);
                mutexListDevices.lockWrite();
                ldevice.remove(mdevice.remove(identifier));
                mutexListDevices.releaseWrite();
            }
            catch( Exception e )
            {
                errors++;
            }
            finally
            {
                getMutex(identifier).releaseWrite();
            }
        }
        if( errors > 0 )
            throw new ServerException(Shared.getMessage("Error deleting devices"));
    }


    public Device cloneDevice(String identifier)
    {
        Device clon = null;
        try
        {
            clon = (Device)Serialization.clone(getDevice(identifier));
        }
        catch(Exception e)
        {}
        try
        {
            clon.realtime = (DeviceRealtime)Serialization.clone(getDevice(identifier).getDeviceRealtime());
        }
        catch(Exception e)
        {}
        return clon;
    }


    public Device cloneDevice(Device device)
    {
        try
        {
            return cloneDevice(device.getIdentifier());
        }
        catch( Exception e )
        {
            return null;
        }
    }


    public List<String> getGroups()
    {
        mutexListDevices.lockRead();
        try
        {
            Set<String> groups = new HashSet();
            for( Device device : ldevice )
            {
                try
                {
                    if( device.getDeviceInformation().group != null )
                        groups.add(device.getDeviceInformation().group);
                }
                catch( Exception e )
                {}
            }
            List<String> result = new ArrayList(groups);
            result.sort(String::compareToIgnoreCase);
            return result;
        }
        finally
        {
            mutexListDevices.releaseRead();
        }
    }


    public void readSymbols()
        throws Exception
    {
        mutexListSymbols.lockWrite();
        try
        {
            for( int i = 0; i < 32; i++ )
            {
                for( String symbolName : Shared.configuration.symbols )
                {
                    DeviceSymbol symbol = new DeviceSymbol();
                    symbol.type = deviceClassName;
                    symbol.name = symbolName;
                    symbol.zoom = i;
                    String resourceName = "data/" + Shared.getApplicationName() + "/symbols/" + i + "/" + symbolName + ".svg";
                    File file = new File(resourceName);
                    if( file.exists() )
                        symbol.dataSVG = Files.readAllBytes(file.toPath());
                    else
                        symbol.dataSVG = Resources.getResourceBytes(resourceName);
                    if( symbol.dataSVG.length > 0 )
                        lsymbols.add(symbol);
                }
            }
        }
        catch( Exception e )
        {
            Shared.logger.saveAnnotation(Shared.getMessage("Symbols"), e.getMessage());
        }
        finally
        {
            mutexListSymbols.releaseWrite();
        }
    }


    public DeviceSymbol[] getSymbols()
    {
        mutexListSymbols.lockRead();
        try
        {
            return lsymbols.toArray(new DeviceSymbol[lsymbols.size()]);
        }
        finally
        {
            mutexListSymbols.releaseRead();
        }
    }


    public DeviceSymbol[] getSymbols(long timestamp)
    {
        if( configurationSymbolsTimestamp > timestamp )
            return getSymbols();
        return new DeviceSymbol[0];
    }


    public List<Object> getSymbolsNames(String type)
    {
        List<Object> result = new ArrayList();
        mutexListSymbols.lockRead();
        try
        {
            result.add("");
            for( DeviceSymbol symbol : lsymbols )
                if( symbol.type.equalsIgnoreCase(type) )
                    result.add(symbol.name);
        }
        finally
        {
            mutexListSymbols.releaseRead();
        }
        return result;
    }


    public Application getApplicationService(String serviceName)
    {
        try
        {
            Device[] devices = getDevicesExternal(Application.class.getName());
            for( Device device : devices )
            {
                if( device instanceof Application )
                {
                    Application application = (Application)device;
                    if( application.getDeviceInformation().serverServiceName.equalsIgnoreCase(serviceName) )
                        return application;
                }
            }
            return null;
        }
        catch( Exception e )
        {
            return null;
        }
    }


    public Application[] getApplication(long timestamp)
        throws Exception
    {
        Application application = Shared.controllerStatus.getApplication();
        if( application.getLastTimestampUpdate() > timestamp )
            return new Application[] { application };
        return new Application[0];
    }


    public Application[] getApplication(long timestamp1, long timestamp2)
        throws Exception
    {
        String identifier = Shared.controllerStatus.getApplication().getIdentifier();
        String where = "type = '" + escapeLiteral(Shared.controllerStatus.getApplication().getClass().getName()) + "' AND timestamp > " + timestamp1 + " AND timestamp < " + timestamp2;
        if( identifier != null && identifier.length() > 0 )
            where = where + " AND identifier = '" + escapeLiteral(identifier) + "'";
        List<Device> result = DevicePersistenceHistorical.getDevices(Shared.controllerDatabase.historical_getObject(DevicePersistenceHistorical.class.getName(), where));
        return result.toArray(new Application[result.size()]);
    }


    public void updateApplication(Application application)
    {
        if( Shared.configuration.database != null )
        {
            try
            {
                Shared.controllerDatabase.timeless_updateOrAddObject(new DevicePersistenceTimeless(application));
            }
            catch( Exception e )
            {}
            try
            {
                Shared.controllerDatabase.historical_addOrUpdateObject_asynchronous(new DevicePersistenceHistorical(application));
            }
            catch( Exception e )
            {}
        }
    }


    public void addAction(DeviceAction action)
    {
        if( Shared.configuration.database != null )
        {
            try
            {
                DevicePersistenceAction persistenceAction = new DevicePersistenceAction(action);
                try
                {
                    Shared.controllerDatabase.historical_addObject(persistenceAction);
                }
                catch( Exception e )
                {}
            }
            catch( Exception e )
            {}
        }
    }


    public List<DeviceAction> getActions()
    {
        return getActions(null);
    }


    public List<DeviceAction> getActions(long timestamp1, long timestamp2)
    {
        String where = "timestamp > " + timestamp1 + " AND timestamp < " + timestamp2;
        return getActions(where);
    }


    public List<DeviceAction> getActions(long timestamp1, long timestamp2, String where)
    {
        return getActions("timestamp > " + timestamp1 + " AND timestamp < " + timestamp2 + " AND " + where);
    }


    public List<DeviceAction> getActions(String where)
    {
        List<DeviceAction> result = null;
        try
        {
            if( Shared.configuration.database != null )
            {
                if( where == null )
                    result = DevicePersistenceAction.getActions(Shared.controllerDatabase.historical_getObject(DevicePersistenceAction.class.getName()));
                else
                    result = DevicePersistenceAction.getActions(Shared.controllerDatabase.historical_getObject(DevicePersistenceAction.class.getName(), where));
            }
        }
        catch( Exception e )
        {}
        return result;
    }

    //------------------------------------------------------------------------------
    //  GET MUTEX
    //------------------------------------------------------------------------------

    protected Mutex getMutex(Device device)
    {
        return getMutex(device.getIdentifier());
    }


    private static String escapeLiteral(String value)
    {
        if( value == null )
            return null;
        return value.replace("'", "''");
    }


    protected synchronized Mutex getMutex(String identifier)
    {
        Mutex mutex = mmutex.get(identifier);
        if( mutex == null )
        {
            mutex = new Mutex();
            mmutex.put(identifier, mutex);
        }
        return mutex;
    }
}
