package art.servers;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.transactions.TransactionsServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The server of the tests, started once as the README starts it, from the sample files of the project
 * (a keystore made by keytool, a heartbeat of 1 s), with the transactions stand-in started before it.
 */
public class TestServer
{
    public static final ObjectMapper mapper = new ObjectMapper();
    private static HttpClient client = null;
    private static boolean started = false;


    public static synchronized void start()
        throws Exception
    {
        if( started )
            return;
        started = true;
        for( File file : new File(".").listFiles() )
            if( file.getName().startsWith("artic.") )
                file.delete();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "artic", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
            "-storetype", "PKCS12", "-keystore", "artic.keystore", "-storepass", "changeit").inheritIO().start().waitFor();
        ObjectNode configuration = (ObjectNode)mapper.readTree(new File("../../artic.json"));
        ((ObjectNode)configuration.get("Application")).put("hearbeat", 1000);
        mapper.writeValue(new File("artic.json"), configuration);

        Thread transactions = new Thread(() -> {
            try
            {
                TransactionsServer.main(new String[] { "../../transactions.json" });
            }
            catch( Exception e )
            {}
        });
        transactions.setDaemon(true);
        transactions.start();
        waitPort(mapper.readTree(new File("../../transactions.json")).get("Port").asInt());

        Main.main(new String[] { "artic.json" });
        waitPort(Shared.configuration.listener.port);
        waitPort(Shared.configuration.listenerHttp.port);
        waitPort(Shared.configuration.listenerHttps.port);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {}
            public void checkServerTrusted(X509Certificate[] chain, String type) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        } }, null);
        client = HttpClient.newBuilder().sslContext(sslContext).build();
    }


    public static void waitPort(int port)
    {
        waitFor(() -> {
            try( Socket socket = new Socket("localhost", port) )
            {
                return true;
            }
            catch( Exception e )
            {
                return false;
            }
        });
    }


    public static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while( condition.getAsBoolean() == false )
        {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try { Thread.sleep(100); } catch( Exception e ) {}
        }
    }


    /** An HTTP(S) request to the server; user, when given, is also its password in the sample configuration */
    public static HttpResponse<String> http(String method, String url, String user, String body)
        throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if( user != null )
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }


    public static HttpResponse<String> get(String pathAndQuery, String user)
        throws Exception
    {
        return http("GET", "http://localhost:" + Shared.configuration.listenerHttp.port + pathAndQuery, user, null);
    }


    /** A request over the TCP protocol of the "Listener", the parameters as name, value, name, value... */
    public static InteropResponse invoke(String method, String... lnameValue)
        throws Exception
    {
        InteropParameters parameters = new InteropParameters();
        for( int i = 0; i < lnameValue.length; i += 2 )
            parameters.addParameter(new InteropParameter(lnameValue[i], lnameValue[i + 1]));
        return Serialization.invoke(method, parameters, "localhost", Shared.configuration.listener.port, 10000);
    }
}
