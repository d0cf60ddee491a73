package art.servers.controller;

import art.servers.Shared;
import art.servers.configuration.ConfigurationListenerHttp;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS interface: the contexts of the HTTP interface over TLS, with the keystore of "Keystore location"
 */
public class ControllerListenerHttps extends ControllerListenerHttp {
	
	/**
	 * Constructor
	 * @param configuration configuration
	 */
	public ControllerListenerHttps(ConfigurationListenerHttp configuration) {
		super(configuration);
	}
	
	/**
	 * Connect server
	 */
	@Override
	protected void connect() {
		name = Shared.getMessage("Listener https");
		try {
			// Key of the server
			char[] password = configuration.keystorePassword.toCharArray();
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(KeyStore.getInstance(new File(configuration.keystoreLocation), password), password);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
			// Create the https server and the handler contexts
			HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(configuration.port), 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
			server = httpsServer;
			contexts();
			// Finish initiation
			server.setExecutor(null);
			server.start();
			Shared.controllerStatus.setStatus(1, name, Shared.getMessage("Listening") + " (" + configuration.port + ")");
			Shared.logger.saveAnnotation(name, Shared.getMessage("Listening") + " (" + configuration.port + ")");
		}
		catch (Exception e) {
			server = null;
			Shared.controllerStatus.setStatus(3, name, Shared.getMessage("Disconnected"), e);
			Shared.logger.saveAnnotation(name, Shared.getMessage("Disconnected"));
		}
	}
}
