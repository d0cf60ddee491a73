package art.servers.controller;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceSymbol;
import art.library.utils.licence.Licence;
import art.servers.ServerException;
import art.servers.Shared;
import art.servers.configuration.ConfigurationListenerHttp;
import art.servers.types.HttpAuthentication;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Operations of the TCP listener and of every HTTP context. Servers may extend it.
 */
public class ListenerImplementation
{
    // Failed logins of each address, and when each banned address is let in again
    private HashMap<String, Integer> mattempts = new HashMap();
    private HashMap<String, Long> mbanned = new HashMap();

    //------------------------------------------------------------------------------
    //  GET
    //------------------------------------------------------------------------------

    public InteropResponse get(InteropParameters parameters)
        throws Exception
    {
        String operation = (String)parameters.getParameterValue("operation");
        String identifier = (String)parameters.getParameterValue("identifier");
        if( "getDevice".equals(operation) )
            return new InteropResponse(new Object[] { Shared.model.getDevice(identifier) });
        if( "getDevices".equals(operation) )
        {
            if( parameters.hasParameter("timestamp1") && parameters.hasParameter("timestamp2") )
                return new InteropResponse(Shared.model.getDevices(identifier, timestamp(parameters, "timestamp1"), timestamp(parameters, "timestamp2")));
            if( parameters.hasParameter("timestamp") )
                return new InteropResponse(Shared.model.getDevices(identifier, timestamp(parameters, "timestamp")));
            if( parameters.hasParameter("group") )
                return new InteropResponse(Shared.model.getDevices((String)parameters.getParameterValue("group")).toArray());
            return new InteropResponse(Shared.model.getDevices());
        }
        if( "getDevicesWhen".equals(operation) )
            return new InteropResponse(Shared.model.getDevicesWhen(identifier, timestamp(parameters, "timestamp")));
        if( "getGroups".equals(operation) )
            return new InteropResponse(Shared.model.getGroups().toArray());
        if( "getSymbols".equals(operation) )
            return new InteropResponse(Shared.model.getSymbols(timestamp(parameters, "timestamp")));
        if( "getApplication".equals(operation) )
        {
            if( parameters.hasParameter("timestamp1") && parameters.hasParameter("timestamp2") )
                return new InteropResponse(Shared.model.getApplication(timestamp(parameters, "timestamp1"), timestamp(parameters, "timestamp2")));
            return new InteropResponse(Shared.model.getApplication(timestamp(parameters, "timestamp")));
        }
        if( "getActions".equals(operation) )
        {
            List result = Shared.model.getActions(timestamp(parameters, "timestamp1"), timestamp(parameters, "timestamp2"));
            return new InteropResponse(result == null ? new Object[0] : result.toArray());
        }
        throw new SerializationException("Operation not supported");
    }


    private static long timestamp(InteropParameters parameters, String name)
        throws SerializationException
    {
        try
        {
            return (parameters.hasParameter(name) ? Long.parseLong(String.valueOf(parameters.getParameterValue(name))) : 0);
        }
        catch( NumberFormatException e )
        {
            throw new SerializationException("Invalid parameter " + name);
        }
    }

    //------------------------------------------------------------------------------
    //  SET
    //------------------------------------------------------------------------------

    public InteropResponse set(InteropParameters parameters)
        throws Exception
    {
        String operation = (String)parameters.getParameterValue("operation");
        if( "addDevices".equals(operation) )
        {
            Class clazzArray = java.lang.reflect.Array.newInstance(Class.forName(Shared.model.deviceInformationClassName), 0).getClass();
            DeviceInformation[] linformation = (DeviceInformation[])Serialization.deserialize(clazzArray, (String)parameters.getParameterValue("body-content"));
            Shared.model.addDevices(linformation);
            List<Device> result = new ArrayList();
            for( DeviceInformation information : linformation )
                result.add(Shared.model.getDevice(information.getIdentifier()));
            return new InteropResponse(result.toArray());
        }
        if( "deleteDevices".equals(operation) )
        {
            String[] lidentifier = ((String)parameters.getParameterValue("identifier")).split(",");
            Shared.model.deleteDevices(lidentifier);
            return new InteropResponse(lidentifier);
        }
        throw new SerializationException("Operation not supported");
    }

    //------------------------------------------------------------------------------
    //  ARTIC (token checked) AND SESSION (session checked)
    //------------------------------------------------------------------------------

    public InteropResponse artic(InteropParameters parameters)
        throws Exception
    {
        String operation = (String)parameters.getParameterValue("operation");
        if( "addDevices".equals(operation) || "deleteDevices".equals(operation) )
            return set(parameters);
        return get(parameters);
    }


    public InteropResponse session(InteropParameters parameters)
        throws Exception
    {
        return artic(parameters);
    }

    //------------------------------------------------------------------------------
    //  LOGIN
    //------------------------------------------------------------------------------

    public synchronized InteropResponse login(InteropParameters parameters, String type, String address)
        throws Exception
    {
        ConfigurationListenerHttp configuration = (Shared.configuration.listenerHttps != null ? Shared.configuration.listenerHttps : Shared.configuration.listenerHttp);
        Long banned = mbanned.get(address);
        if( banned != null && banned > System.currentTimeMillis() )
            throw new SerializationException("User banned");
        String username = (String)parameters.getParameterValue("username");
        String password = (String)parameters.getParameterValue("password");
        boolean reader = username != null && username.equals(configuration.readUser) && password != null && password.equals(configuration.readPassword);
        boolean writer = username != null && username.equals(configuration.writeUser) && password != null && password.equals(configuration.writePassword);
        if( reader == false && writer == false )
        {
            int attempts = mattempts.getOrDefault(address, 0) + 1;
            mattempts.put(address, attempts);
            if( attempts >= configuration.userAttempts )
            {
                mattempts.remove(address);
                mbanned.put(address, System.currentTimeMillis() + configuration.bannerTime * 1000L);
            }
            throw new SerializationException("Invalid user or password");
        }
        mattempts.remove(address);
        HttpAuthentication authentication = new HttpAuthentication(username, password, address);
        authentication.inactivity = configuration.tokenInactivityTime;
        authentication.token = URLEncoder.encode(Licence.encrypt(Serialization.toString(authentication)), StandardCharsets.UTF_8.toString());
        if( "text".equalsIgnoreCase(type) )
        {
            InteropResponse response = new InteropResponse(new Object[] { authentication.token });
            response.mime = "text/plain";
            return response;
        }
        return new InteropResponse(new Object[] { authentication.getHttpToken() });
    }

    //------------------------------------------------------------------------------
    //  GIS
    //------------------------------------------------------------------------------

    /** The SVG of the symbol of query name and zoom */
    public InteropResponse gis(String query)
        throws Exception
    {
        InteropParameters parameters = new InteropParameters(query);
        String name = (String)parameters.getParameterValue("name");
        String zoom = String.valueOf(parameters.getParameterValue("zoom"));
        for( DeviceSymbol symbol : Shared.model.getSymbols() )
        {
            if( symbol.name.equals(name) && String.valueOf(symbol.zoom).equals(zoom) )
            {
                InteropResponse response = new InteropResponse(new Object[] { symbol.dataSVG });
                response.mime = "image/svg+xml";
                return response;
            }
        }
        throw new ServerException("Symbol not found");
    }
}
