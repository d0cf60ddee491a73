// Stand-in for the maker's art.library.interop.serialization, written from its callers in art.servers.
// JSON through Jackson (public fields, no getters), and the TCP protocol between ARTIC servers: a request
// {"method", "parameters"} and its answer {"error" | "values" with the class of each}, each framed by its length.
package art.library.interop.serialization;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Serialization
{
    private static final ObjectMapper mapper = new ObjectMapper()
        .setVisibility(PropertyAccessor.GETTER, Visibility.NONE)
        .setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);


    public static Object deserialize(Class clazz, File file)
        throws Exception
    {
        return mapper.readValue(file, clazz);
    }


    public static Object deserialize(Class clazz, InputStream stream)
        throws Exception
    {
        return mapper.readValue(stream, clazz);
    }


    public static Object deserialize(Class clazz, String json)
        throws Exception
    {
        return mapper.readValue(json, clazz);
    }


    public static String toString(Object object)
        throws Exception
    {
        return mapper.writeValueAsString(object);
    }


    public static String toPrettyString(Object object)
        throws Exception
    {
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object);
    }


    /** Whether both give the same JSON */
    public static boolean equals(Object object1, Object object2)
    {
        return mapper.valueToTree(object1).equals(mapper.valueToTree(object2));
    }


    /** A deep copy of the same runtime class */
    public static Object clone(Object object)
        throws Exception
    {
        return mapper.readValue(mapper.writeValueAsBytes(object), object.getClass());
    }

    //------------------------------------------------------------------------------
    //  TCP PROTOCOL
    //------------------------------------------------------------------------------

    /** Sends one request to a peer and returns its answer, or throws its error */
    public static InteropResponse invoke(String method, InteropParameters parameters, String address, int port, int timeout)
        throws Exception
    {
        try( Socket socket = new Socket() )
        {
            socket.connect(new InetSocketAddress(address, port), timeout);
            socket.setSoTimeout(timeout);
            ObjectNode request = mapper.createObjectNode();
            request.put("method", method);
            request.set("parameters", mapper.valueToTree(parameters));
            write(new DataOutputStream(socket.getOutputStream()), request);
            JsonNode answer = read(new DataInputStream(socket.getInputStream()));
            if( answer.hasNonNull("error") )
                throw new SerializationException(answer.get("error").asText());
            ArrayNode lvalue = (ArrayNode)answer.get("values");
            Object[] values = new Object[lvalue.size()];
            for( int i = 0; i < values.length; i++ )
                values[i] = mapper.treeToValue(lvalue.get(i).get("value"), Class.forName(lvalue.get(i).get("class").asText()));
            InteropResponse response = new InteropResponse(values);
            response.mime = answer.path("mime").textValue();
            response.name = answer.path("name").textValue();
            return response;
        }
    }


    /** Reads one request, has the implementation's get or set answer it, and writes the answer or its error */
    public static void listen(Object implementation, DataInputStream dis, DataOutputStream dos)
        throws Exception
    {
        JsonNode request = read(dis);
        ObjectNode answer = mapper.createObjectNode();
        try
        {
            InteropParameters parameters = mapper.treeToValue(request.get("parameters"), InteropParameters.class);
            InteropResponse response = (InteropResponse)implementation.getClass().getMethod(request.get("method").asText(), InteropParameters.class).invoke(implementation, parameters);
            ArrayNode lvalue = answer.putArray("values");
            for( Object value : response.getValue() )
                lvalue.addObject().put("class", value.getClass().getName()).set("value", mapper.valueToTree(value));
            answer.put("mime", response.mime);
            answer.put("name", response.name);
        }
        catch( Exception e )
        {
            Throwable cause = (e instanceof InvocationTargetException ? e.getCause() : e);
            answer.removeAll();
            answer.put("error", cause.getMessage() != null ? cause.getMessage() : cause.toString());
        }
        write(dos, answer);
    }


    private static JsonNode read(DataInputStream dis)
        throws Exception
    {
        byte[] data = new byte[dis.readInt()];
        dis.readFully(data);
        return mapper.readTree(new String(data, StandardCharsets.UTF_8));
    }


    private static void write(DataOutputStream dos, JsonNode message)
        throws Exception
    {
        byte[] data = mapper.writeValueAsBytes(message);
        dos.writeInt(data.length);
        dos.write(data);
        dos.flush();
    }
}
