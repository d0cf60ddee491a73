package art.servers.controller;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.utils.licence.Licence;
import art.servers.ServerException;
import art.servers.Shared;
import art.servers.configuration.ConfigurationListenerHttp;
import art.servers.types.HttpAuthentication;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * HTTP interface
 */
@SuppressWarnings("restriction")
public class ControllerListenerHttp extends Controller {
	/** Configuration */
	protected ConfigurationListenerHttp configuration = null;
    /** Http server */
	protected HttpServer server = null;
	/** Implementation */
	protected ListenerImplementation implementation = null;
	/** Name */
	protected String name= null;	
	
	/**
	 * Constructors
	 * @param configuration configuration
	 */
	public ControllerListenerHttp(ConfigurationListenerHttp configuration) {
		name = Shared.getMessage("Listener http");
		setName(this.getClass().getName() + " : " + name);
		this.configuration = configuration;
		implementation = new ListenerImplementation();
		// All fields are set before start(), so run() sees them.
		start();
	}
	
	/**
	 * Thread
	 */
	@Override
	public void run() {
		Shared.logger.saveAnnotation(name, Shared.getMessage("Started"));
		while (!isInterrupted() && !exit) {
			try {
				// server stays null while create fails, for example when the port is busy, so
				// binding is retried each second.
				if (server == null) {
					connect();
				}
				// Wait 1 sec
				sleep(1000);
			}
			catch (InterruptedException e) {
				// sleep clears the interrupt flag; setting it again lets the loop condition end
				// the thread.
				interrupt();
			}
			catch (Exception e) {
			}
		}
		if (server != null) {
			// Stops at once without waiting for exchanges in progress.
			server.stop(0);
		}
		Shared.controllerStatus.setStatus(3, name, Shared.getMessage("Interrupted"));
		Shared.logger.saveAnnotation(name, Shared.getMessage("Interrupted"));
	}
	
	/**
	 * Connect server
	 */
	protected void connect() {
		try {
			// Create the http server and the handler contexts
			server = HttpServer.create(new InetSocketAddress(configuration.port), 0);
			// Contexts belong to this server instance, so they are registered again on every
			// reconnect.
			contexts();
			// Finish initiation
			server.setExecutor(null);
			server.start();
			Shared.controllerStatus.setStatus(1, name, Shared.getMessage("Listening") + " (" + configuration.port + ")");
			Shared.logger.saveAnnotation(name, Shared.getMessage("Listening") + " (" + configuration.port + ")");
		} 
		catch (Exception e) {
			// Creates errors
			Shared.controllerStatus.setStatus(3, name, Shared.getMessage("Disconnected"));
			Shared.logger.saveAnnotation(name, Shared.getMessage("Disconnected"));			
		} 
	}
	
	/**
	 * Create contexts
	 */
	protected void contexts() {
		// Handle contexts
		server.createContext("/login", new login());		
		server.createContext("/art", new artic());		
		HttpContext readContext = server.createContext("/get", new get()); 
		HttpContext writeContext = server.createContext("/set", new set());
		server.createContext("/session", new session());
		server.createContext("/gis", new gis());
		
		// Add user authentication
		if (configuration.readUser != null) {
			// The realm is the user name. With readUser null, /get gets no authenticator and
			// accepts any request.
			readContext.setAuthenticator(new BasicAuthenticator(configuration.readUser) {
				@Override
				public boolean checkCredentials(String user, String pwd) {
		        	// A null readPassword makes every check fail, since equals(null) is false.
		        	return user.equals(configuration.readUser) && pwd.equals(configuration.readPassword );
				}
			});
		}
		// Add user authentication
		if (configuration.writeUser != null) {
			writeContext.setAuthenticator(new BasicAuthenticator(configuration.writeUser) {
				@Override
				public boolean checkCredentials(String user, String pwd) {
		        	// A null writePassword makes every check fail, since equals(null) is false.
		        	return user.equals(configuration.writeUser) && pwd.equals(configuration.writePassword );
				}
			});
		}
	}
	
	/** 
	 * Login handler
	 */
	protected class login implements HttpHandler {
		/**
		 * Manage requests
		 */
		@SuppressWarnings("null")
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			String language = null;
			try {
				// Get parameters from uri
				InteropParameters parameters = new InteropParameters(httpExchange.getRequestURI().getRawQuery()); 
				// A missing language becomes "", which is then passed to getMessage.
				language = (parameters.hasParameter("language") ? (String)parameters.getParameterValue("language") : "");
				// Without a type parameter, login gets "text".
				String type = (parameters.hasParameter("type") ? (String)parameters.getParameterValue("type") : "text");
				// Add content as parameter
				parameters.addParameter(new InteropParameter("body-content", getRequestBody(httpExchange)));
				// Call implementation
				InteropResponse response = Shared.controllerListener.getListenerImplementation().login(parameters, type, httpExchange.getRemoteAddress().getHostName());
				// Manage reply
				result(httpExchange, response);
			} 
			catch (Exception exception) {
				// language is still null here if parsing failed before it was set.
				result(httpExchange, 400, language, exception);
			} 
		}
	}
	
	/** 
	 * Transactions handler
	 */
	protected class artic implements HttpHandler {
		// Language
		String language = null;
		/**
		 * Manage requests
		 */
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			try {
				// Get parameters from uri
				InteropParameters parameters = new InteropParameters(httpExchange.getRequestURI().getRawQuery()); 
				language = (parameters.hasParameter("language") ? (String)parameters.getParameterValue("language") : "");
				// Add content as parameter
				parameters.addParameter(new InteropParameter("body-content", getRequestBody(httpExchange)));
				// Check of access
				int tokenStatus = checkToken(parameters, httpExchange.getRemoteAddress().getHostName());
				// Check header
				if (tokenStatus != 200) {
					// Replies with the status from checkToken, which is 401 whenever it is not
					// 200.
					result(httpExchange, tokenStatus, "Invalid token");
				}
				else {
					// Call implementation
					InteropResponse response = Shared.controllerListener.getListenerImplementation().artic(parameters);
					// Manage reply
					result(httpExchange, response);
				}
			} 
			catch (Exception exception) {
				result(httpExchange, 400, language, exception);
			} 
		}
	}
	
	/** 
	 * GIS handler
	 */
	protected class gis implements HttpHandler {
		/**
		 * Manage requests
		 */
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			try {
				// Get parameters from uri
				String uri = httpExchange.getRequestURI().getRawQuery(); 
				// Call implementation
				InteropResponse response = Shared.controllerListener.getListenerImplementation().gis(uri);
				// Manage reply
				result(httpExchange, response);
			} 
			catch (Exception exception) {
				// Exception message
				result(httpExchange, 400, "", exception);
			} 
		}
	}
	
	/**
	 * Check access token
	 * @param parameters request parameters
	 * @param ipAddress ip address
	 * @return http error code
	 */
	private int checkToken(InteropParameters parameters, String ipAddress) {
		try {
			// Parse token
			HttpAuthentication authentication = (HttpAuthentication)Serialization.deserialize(HttpAuthentication.class, Licence.decrypt((String)parameters.getParameterValue("token")));
			// The token is validated against the caller's host name, so the same token from
			// another host is refused.
			if (!authentication.isTokenValid(ipAddress)) {
				return 401;				
			}
			return 200;
		}
		catch (Exception e) {
			return 401;
		}
	}
	
	/** 
	 * Get context
	 */
	protected class get implements HttpHandler {
		// Language
		String language = null;

		/**
		 * Manage requests
		 */
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			try {
				// Get parameters from uri
				InteropParameters parameters = new InteropParameters(httpExchange.getRequestURI().getRawQuery()); 
				language = (parameters.hasParameter("language") ? (String)parameters.getParameterValue("language") : "");
				// Add content as parameter
				parameters.addParameter(new InteropParameter("body-content", getRequestBody(httpExchange)));
				// Call implementation
				InteropResponse response = Shared.controllerListener.getListenerImplementation().get(parameters);
				// Manage reply
				result(httpExchange, response);
			} 
			catch (Exception exception) {
				result(httpExchange, 400, language, exception);
			} 
		}
	}
	
	/** 
	 * Set context
	 */
	protected class set implements HttpHandler {		
		/**
		 * Manage requests
		 */
		@SuppressWarnings("null")
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			String language = null;
			try {
				// Get parameters from uri
				InteropParameters parameters = new InteropParameters(httpExchange.getRequestURI().getRawQuery()); 
				language = (parameters.hasParameter("language") ? (String)parameters.getParameterValue("language") : "");
				// Add content as parameter
				parameters.addParameter(new InteropParameter("body-content", getRequestBody(httpExchange)));
				// Call implementation
				InteropResponse response = Shared.controllerListener.getListenerImplementation().set(parameters);
				// Manage reply
				result(httpExchange, response);
			} 
			catch (Exception exception) {
				result(httpExchange, 400, language, exception);
			} 
		}
	}

	/** 
	 * Session authentication
	 */
	protected class session implements HttpHandler {		
		/**
		 * Manage requests
		 */
		@SuppressWarnings("null")
		@Override
		public void handle(HttpExchange httpExchange) throws IOException {		
			String language = null;
			try {
				// Get parameters from uri
				InteropParameters parameters = new InteropParameters(httpExchange.getRequestURI().getRawQuery()); 
				language = (parameters.hasParameter("language") ? (String)parameters.getParameterValue("language") : "");
				String token = (parameters.hasParameter("token") ? (String)parameters.getParameterValue("token") : "");
				// Check session
				if (!checkToken(language, token)) {
					throw new SerializationException(Shared.getMessage(language, "Invalid session"));
				}
				// Add content as parameter
				parameters.addParameter(new InteropParameter("body-content", getRequestBody(httpExchange)));
				// Call implementation
				InteropResponse response = Shared.controllerListener.getListenerImplementation().session(parameters);
				// Manage reply
				result(httpExchange, response);
			} 
			catch (Exception exception) {
				result(httpExchange, 400, language, exception);
			} 
		}
	}
	
	/**
	 * Check token
	 * @param language language
	 * @param token token
	 * @return true if ok
	 */
	private boolean checkToken(String language, String token) {
		try {
			// Execute check
			InteropParameters parameters = new InteropParameters();
			// The token is validated by the transactions controller through its set operation, not
			// locally.
			parameters.addParameter(new InteropParameter("service", "transactions"));
			parameters.addParameter(new InteropParameter("operation", "checkToken"));
			parameters.addParameter(new InteropParameter("language", language));
			parameters.addParameter(new InteropParameter("token", token));
			// Get response
			InteropResponse response = Shared.controllerTransactions.set(parameters);
			// A null or non-Boolean first value, or an empty value array, throws and is reported
			// as false.
			return (Boolean)response.getValue()[0];
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Get content from request body
	 * @param httpExchange http exchange
	 * @return body content
	 * @throws Exception
	 */
	@SuppressWarnings("null")
	private String getRequestBody(HttpExchange httpExchange) throws Exception {
		BufferedReader reader = null;
		try {
			// Create reader
			reader = new BufferedReader(new InputStreamReader(httpExchange.getRequestBody(), StandardCharsets.UTF_8));
			// Read data from reader
			String lineRead = null;
			String messageBody = null;
			while ((lineRead=reader.readLine()) != null) {
				// Lines are rejoined with "\n", so "a\r\nb\n" becomes "a\nb": CRs and the final
				// newline are dropped.
				messageBody = (messageBody == null ? lineRead : messageBody + "\n" + lineRead);
			}
			// An empty body gives "", never null.
			return (messageBody == null ? "" : messageBody);
		}
		catch (Exception exception) {
			throw exception;
		}
		finally {
			try {
				reader.close();
			}
			catch (Exception e) {
			}
			// The request stream is closed even if the reader was never created; the null reader's
			// close fails inside the empty catch.
			httpExchange.getRequestBody().close();
		}
	}
		
	/**
	 * Http with code 
	 * @param httpExchange  http exchange
	 * @param httpErrorCode error code
	 * @param data data
	 * @throws Exception 
	 */
	private void result(HttpExchange httpExchange, int httpErrorCode, byte[] data) throws Exception
	{
	    // The response body is closed in finally even if headers or write fail, which ends the
	    // exchange.
	    try {
	    	// Send headers
			httpExchange.sendResponseHeaders(httpErrorCode, data.length);
		 	// Send message
			httpExchange.getResponseBody().write(data);
	    }
		finally {
			// Close reply
		 	httpExchange.getResponseBody().close();
		}
	}
	
	/**
	 * Http custom response
	 * @param httpExchange  http exchange
	 * @param response response
	 */
	protected void result(HttpExchange httpExchange, InteropResponse response) {
		// Anyone can call that server
		httpExchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		// Check for preflight
		if (httpExchange.getRequestMethod().equalsIgnoreCase("OPTIONS")) {
	        // Only a preflight gets the allowed methods and headers; every reply gets the wildcard
	        // origin.
	        httpExchange.getResponseHeaders().add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
	        httpExchange.getResponseHeaders().add("Access-Control-Allow-Headers", "Content-Type,Authorization");
			try {
			    // A length of -1 means no response body; the preflight ends here with 204 and only
			    // the CORS headers.
			    httpExchange.sendResponseHeaders(204, -1);
			}
			catch (Exception e) {
			}
			httpExchange.close();
			return;
		}
		// Set mime
		if (response.mime == null) {
			// StandardCharsets.UTF_8 prints as "UTF-8", giving "application/json; charset=UTF-8".
			// The body may still be raw bytes below.
			httpExchange.getResponseHeaders().set("Content-Type", "application/json; charset="+StandardCharsets.UTF_8);
		}
		else {
			httpExchange.getResponseHeaders().set("Content-Type", response.mime+"; charset="+StandardCharsets.UTF_8);
		}
		// Set file name
		if (response.name != null) {
			try {
				byte[] filenameBytes = response.name.getBytes("UTF-8");
				String filename = "";
				for (byte character : filenameBytes) {
					// Masking with 0xFF turns each signed byte into a char from 0 to 255, so the
					// header carries the raw UTF-8 bytes as Latin-1 chars; "é" (bytes -61, -87)
					// becomes the chars 195 and 169.
					filename += (char) (character & 0xFF);
				}
				httpExchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + filename + "\"");
			}
			catch (Exception e) {
				// If encoding fails, the name goes into the header unchanged.
				httpExchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + response.name + "\"");
			}
		}
		// Send response
		if (response.mime != null) {
			if (response.mime.equalsIgnoreCase("text/plain")) {
				try {
					// For text/plain, value[0] must be a String; any other type goes to
					// manageException.
					byte[] data = ((String)(response.getValue()[0])).getBytes(StandardCharsets.UTF_8);
					result(httpExchange, 200, data);
					// The response body is already closed by result; this also closes the
					// exchange.
					httpExchange.close();
					return;
				}
				catch (Exception exception) {
					manageException(httpExchange, exception);
					return;
				}
			}
			else if (response.mime.equalsIgnoreCase("application/json")) {
				try {
			    	// Get values serialized
			    	String message = Serialization.toString(response.getValue());
					result(httpExchange, 200, message.getBytes(StandardCharsets.UTF_8));
				}
				catch (Exception e) {
					manageException(httpExchange, e);					
				}
				return;
			}
		}
		// Try byte response
		try {
			// Raw bytes are tried only when value[0] is a byte[]; a different type or an empty
			// value array falls through to serialization below.
			byte[] data = (byte[])(response.getValue()[0]);
			result(httpExchange, 200, data);
			httpExchange.close();
			return;
		}		
		// Byte response not possible
		catch (ClassCastException | ArrayIndexOutOfBoundsException ex) {
		}
		catch (Exception exception) {
			manageException(httpExchange, exception);
			return;
		}
		// Send values serialized
		try {
	    	// Get values serialized
	    	String message = Serialization.toString(response.getValue());
			result(httpExchange, 200, message.getBytes(StandardCharsets.UTF_8));
			httpExchange.close();
			return;
		}
		catch (Exception exception) {
			// Invalid response
			manageException(httpExchange, exception);
		}
	}
	
	/**
	 * Exception reply
	 * @param httpExchange http exchange
	 * @param httpErrorCode error code
	 * @param language language
	 * @param exception exception
	 */
	private void result(HttpExchange httpExchange, int httpErrorCode, String language, Exception exception) {
		// Check custom exception
    	if ((exception instanceof SerializationException) || (exception instanceof ServerException)) {
    		// Get message
    		result(httpExchange, httpErrorCode, Shared.getMessage(language, exception.getMessage()));	    		
    	}
    	// Not custom exception
    	else {
    		// Exceptions other than SerializationException and ServerException are answered with
    		// the full stack trace text as body.
    		StringWriter sw = new StringWriter();
    		exception.printStackTrace(new PrintWriter(sw));
    		String message = sw.toString();
    		result(httpExchange, httpErrorCode, message);
    	}
	}
	
	/**
	 * Message reply
	 * @param httpExchange http exchange
	 * @param httpErrorCode error code
	 * @param message message
	 */
	private void result(HttpExchange httpExchange, int httpErrorCode, String message) {
		try {
	    	// Send message
			result(httpExchange, httpErrorCode, message.getBytes());
		}
		catch (Exception e) {
			manageException(httpExchange, e);	
		}
	}

	/** 
	 * Manage http exceptions
	 * @param httpExchange http exchange
	 * @param exception exception
	 */
	private void manageException(HttpExchange httpExchange, Exception exception) {
		// Close response just in case
		try {
			// Closing first releases this exchange before any reconnect.
			httpExchange.close();
		}
		catch (Exception e) {
		}
		if (exception instanceof IOException) {
			String message = exception.toString();
			message = message.toLowerCase();
			// Interrupt connection and try to connect again
			if (message.contains("an established connection was aborted by the software in your host machine") &&
				server != null) {
				// Status and logging
				Shared.controllerStatus.setStatus(7, name, Shared.configuration.getMessage("Disconnected"), exception);				
				Shared.logger.saveAnnotation(name, Shared.configuration.getMessage("Disconnected"), exception);
				try {
					// Waits up to 10 seconds for open exchanges before stopping.
					server.stop(10);
				}
				catch (Exception e) {
				}
				// Clearing server first means that if connect() fails, the run loop sees null and
				// retries the bind every second.
				server = null;
				connect();
			}
		}
	}
}
