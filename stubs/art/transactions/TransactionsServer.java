// Stand-in for the maker's transactions server (another program), written from ControllerTransactions and
// ControllerListenerHttp: it answers, over the ARTIC TCP protocol, "get" getApplicationsInformation with the
// services of a JSON file, and "set" checkToken with whether the token is one of the file's session tokens.
// Start: java -cp <classpath> art.transactions.TransactionsServer transactions.json
package art.transactions;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.application.ApplicationInformation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TransactionsServer
{
    @JsonProperty("Port")
    public int port = 0;
    @JsonProperty("Applications")
    public List<ApplicationInformation> lapplication = new ArrayList();
    @JsonProperty("Tokens")
    public List<String> ltoken = new ArrayList();


    public static void main(String[] args)
        throws Exception
    {
        TransactionsServer server = (TransactionsServer)Serialization.deserialize(TransactionsServer.class, new File(args[0]));
        ServerSocket serverSocket = new ServerSocket(server.port);
        System.out.println("Transactions server listening (" + server.port + ")");
        while( true )
        {
            Socket socket = serverSocket.accept();
            new Thread(() -> {
                try( socket )
                {
                    while( true )
                        Serialization.listen(server, new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
                }
                catch( Exception e )
                {}
            }).start();
        }
    }


    public InteropResponse get(InteropParameters parameters)
        throws Exception
    {
        if( "getApplicationsInformation".equals(parameters.getParameterValue("operation")) )
            return new InteropResponse(lapplication.toArray());
        throw new SerializationException("Operation not supported");
    }


    public InteropResponse set(InteropParameters parameters)
        throws Exception
    {
        if( "checkToken".equals(parameters.getParameterValue("operation")) )
            return new InteropResponse(new Object[] { ltoken.contains(parameters.getParameterValue("token")) });
        throw new SerializationException("Operation not supported");
    }
}
