/*
 * Accepts TCP clients on the configured port while Shared.isServerEnabled() is true and serves
 * each one on its own Connection thread, which repeatedly passes the socket streams and the
 * current ListenerImplementation to Serialization.listen. The server socket is created lazily by
 * connect and dropped by disconnect after an accept error, so a later round re-creates it.
 * lconnection is shared with the Connection threads and guarded by mutex: the write lock to add
 * and remove, the read lock to count and walk it.
 */
package art.servers.controller;

import art.library.interop.serialization.Serialization;
import art.library.utils.synchro.Mutex;
import art.servers.Shared;
import art.servers.configuration.ConfigurationListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ControllerListener extends Controller
{
    // Parameters

    private ConfigurationListener configuration;
    private ServerSocket serverSocket;
    private List<Connection> lconnection=new ArrayList<>();
    /**
     * Connection threads read this field on every listen call, so a replacement applies to later
     * messages of open connections too; clients accepted before a replacement use the default
     * created in the constructor.
     */
    private ListenerImplementation implementation=null;
    private Mutex mutex=new Mutex();

    // Constructor

    public ControllerListener(ConfigurationListener configuration)
    {
        setName(getClass().getName()+" : "+getName());
        this.configuration=configuration;

        // Crear y arrancar el implemnetation
        this.implementation=new ListenerImplementation();

        // Arrancar
        start();
    }

    // Methods

    public ListenerImplementation getListenerImplementation()
    {
        return implementation;
    }

    public void setListenerImplementation(ListenerImplementation implementation) {this.implementation=implementation;}

    @Override
    public void run()
    {
        // Arranque
        Shared.logger.saveAnnotation(Shared.getMessage("Listener"),Shared.getMessage("Started"));
        // Principal
        while(!this.isInterrupted() && !exit)
        {
            if(Shared.isServerEnabled())
            {
                // Each round refreshes the Listening status, connects if needed, then waits in
                // accept at most configuration.timeout ms. A SocketTimeoutException is ignored so
                // the loop rechecks its flags; any other error, including the null socket left by
                // a failed connect, goes to disconnect and a retry next round.
                try
                {
                    // Actualizar estado
                    Shared.controllerStatus.setStatus(1,Shared.getMessage("Listener"),Shared.getMessage("Listening") + " ("+configuration.port+")");
                    // Conexión
                    connect();
                    // Esperar comunicación
                    Socket socket=serverSocket.accept();
                    mutex.lockWrite();
                    try
                    {
                        // Admits a client only while fewer than configuration.connections are
                        // open: with a limit of 10 and 10 open, the eleventh socket is closed at
                        // once, and a limit of 0 or less rejects every client.
                        if(
                                lconnection.size()<configuration.connections &&
                                        configuration.connections>=0
                        )
                        {
                            // Crear y arrancar la conexion
                            Connection conexion=new Connection(socket);
                            lconnection.add(conexion);
                            conexion.start();
                        }
                        else
                        {
                            socket.close();
                        }
                    }
                    finally
                    {
                        mutex.releaseWrite();
                    }
                }
                catch(SocketTimeoutException exception)
                {
                }
                catch(Exception exception)
                {
                    // Desconectar
                    disconnect();
                }
            }
            else
            {
                // A read lock is enough because this loop only walks the list; each Connection
                // removes itself later under the write lock.
                mutex.lockRead();
                try
                {
                    for(Connection connection:lconnection)
                    {
                        connection.interrupt();
                        // Closing the socket is what unblocks a Connection waiting on a read,
                        // since an interrupt alone does not end a blocked socket read.
                        try{connection.socket.close();}catch(Exception exception){}
                    }
                }
                finally
                {
                    mutex.releaseRead();
                }
            }
        }
        // Fin
        Shared.controllerStatus.setStatus(3,Shared.getMessage("Listener"),Shared.getMessage("Interrupted"));
        // After the loop the status and log record Interrupted, and disconnect closes the server
        // socket.
        Shared.logger.saveAnnotation(Shared.getMessage("Listener"),Shared.getMessage("Interrupted"));
        // Desconectar
        disconnect();
    }

    /**
     * Does nothing while a server socket exists. On failure, such as the port being in use, it
     * logs the port and sleeps 5000 ms so a failing bind is not retried in a tight loop.
     */
    private void connect()
    {
        // Si ya hay conexion no hacer nada
        if(serverSocket!=null) {return;}
        // Desconectar
        disconnect();
        // Conexión
        try
        {
            serverSocket=new ServerSocket(configuration.port);
            serverSocket.setSoTimeout(configuration.timeout);
            Shared.controllerStatus.setStatus(1,Shared.getMessage("Listener"),Shared.getMessage("Listening") + " ("+configuration.port+")");
            Shared.logger.saveAnnotation(Shared.getMessage("Listener"),Shared.getMessage("Listening") + " ("+configuration.port+")");
        }
        catch(Exception exception)
        {
            Shared.logger.saveAnnotation(Shared.getMessage("Listener"),Shared.getMessage("Error creating server socket %1").replace("%1",""+configuration.port));
            try{sleep(5000);}catch(InterruptedException exception1){interrupt();}
        }
    }

    /**
     * Logs and closes only when a socket exists, but always publishes Disconnected; connect calls
     * it first and overwrites that status on success.
     */
    private void disconnect()
    {
        if(serverSocket!=null)
        {
            Shared.logger.saveAnnotation(Shared.getMessage("Listener"),Shared.getMessage("Disconnected"));
            try
            {
                serverSocket.close();
            }
            catch(Exception exception)
            {
            }
            serverSocket=null;
        }
        // Mostrar estado
        Shared.controllerStatus.setStatus(3,Shared.getMessage("Listener"),Shared.getMessage("Disconnected"));
    }

    /**
     * Inner thread for one client that reads the listener's exit flag, implementation and mutex,
     * so closing the listener also ends its loop once the current listen call returns.
     */
    private class Connection extends Thread
    {
        // Parameters

        private String address;
        private String name;
        private Socket socket;

        // Constructor

        public Connection(Socket socket) throws SocketException
        {
            address=socket.getInetAddress().getHostAddress();
            name=address+":"+socket.getPort();

            this.socket=socket;
            // A read timeout of 0 lets a quiet client stay connected; the loop ends only through
            // an exception, a closed socket, or the flags checked between calls.
            this.socket.setSoTimeout(0);
        }

        // Methods

        public void run()
        {
            // Status is keyed by client address and counts its open connections, e.g. "(2)" for a
            // second client from the same host.
            try
            {
                // Llenar estado
                Shared.controllerStatus.setStatus(1,address,Shared.getMessage("Connections") + " ("+getConnections(address)+")");
                // Input
                DataInputStream dis=new DataInputStream(socket.getInputStream());
                // Output
                DataOutputStream dos=new DataOutputStream(socket.getOutputStream());
                // Procesar escucha
                while(!isInterrupted() && !exit)
                {
                    Serialization.listen(implementation,dis,dos);
                }
            }
            catch(Exception exception)
            {
            }
            // Cerrar
            close();
        }

        /**
         * Removing itself under the write lock frees its slot for the connection limit.
         */
        private void close()
        {
            // Cerrar conexión
            try{socket.close();}catch(Exception exception){}
            mutex.lockWrite();
            lconnection.remove(this);
            mutex.releaseWrite();
        }
    }

    private int getConnections(String address)
    {
        // Resultado
        int result=0;
        // Lock
        mutex.lockRead();

        try
        {
            for(Connection conexion:lconnection)
            {
                try
                {
                    if(conexion.address.equals(address)){result++;}
                }catch(Exception exception){}
            }
        }
        finally
        {
            mutex.releaseRead();
        }

        return result;
    }
}
