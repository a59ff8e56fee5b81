/*
 * Announces this JVM to a directory server and keeps the announcement alive. Construction fills
 * the process identity fields, starts a daemon heartbeat thread and then sends a first
 * registration carrying the library name, JMX URL and payload. The heartbeat resends the stored
 * registration every configured period until shutdown raises the stop flag. Each send opens a
 * fresh socket, waits for the server's "go", writes the serialized registration, expects "ok" and
 * closes the connection. The registration object is the state shared between caller threads and
 * the heartbeat, and both sends and library additions lock on it.
 */
package cern.accsoft.commons.jmxdirectory.client;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;
import cern.accsoft.commons.jmxdirectory.server.JmxDirectoryRegistration;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple client sending this process' registration to the registration
 * server and periodically renewing it.
 *
 */
public class JmxDirectoryRegistrationClient
{
	private Logger LOGGER;

	{
		LOGGER = LoggerFactory.getLogger(JmxDirectoryRegistrationClient.class);
	}
	
	/*
	 * These are connection related
	 */
	Socket socket = null;	
	ObjectInputStream in  = null;
	ObjectOutputStream out = null;	

	/**
	 * Applied to each socket in connect: a readObject in sendRegistration waits at most one second
	 * for the server. Past that, a SocketTimeoutException, caught there as an IOException, makes
	 * the send return false.
	 */
	private int readTimeoutMs = 1000;
	
/*
 * These will be used for matching in the filter
 */
  /** This is freshly created in the constructor */ 
  String clientid = null; 
  
  /** These are filled automatically as they're easily available in Java */
  String pid = null;
  String fromhost = null;
  String fromip = null;
  /**
   * Set by connect to the local port of the latest socket, so it changes with every exchange and
   * is copied into the registration just before sending.
   */
  String fromport = null;

  
	String appname = null;
	String processname = null;
	
	/** This holds the registration sent to the server */
	JmxDirectoryRegistration registration = new JmxDirectoryRegistration();
	
	/** Whether the class has been told to stop and shutdown */
  private Boolean stopflag = false;
  
  
	/**
	 * Runs as a daemon, so it never keeps the JVM alive on its own.
	 */
	private class Heartbeat extends Thread {
	    
	  /** Class logger */
	  private Logger myLOGGER;
	  {
	    myLOGGER = LoggerFactory.getLogger(Heartbeat.class);
	  }
	  
		public Heartbeat()
		{
			super("JmxDirectoryRegistration.Heartbeat");
			setDaemon(true);
			myLOGGER.trace("Initializing JmxDirectoryRegistrationClient.Heartbeat");
		}
		
		public void run()
		{
			myLOGGER.trace("Starting Heartbeat thread");
			// The period is read once when the thread starts, so later configuration changes do
			// not affect a running heartbeat.
			long period = JmxDirectoryConfiguration.getInstance().getRegistrationUpdatePeriodMs();
			while (true)
			{
				// An interrupt from shutdown only cuts the sleep short; the stop flag checked
				// below is what ends the loop.
				try {
					Thread.sleep(period);
				} catch (InterruptedException ie) {
				}
				synchronized (stopflag) {
					if ( stopflag )
					{
						myLOGGER.trace("JmxDirectoryRegistrationClient.Heartbeat.run: Stop flag raised, returning");
						return;
					}
					// The resend runs while holding the stop-flag monitor, so shutdown waits for a
					// send in progress. A failed send is ignored and simply retried after the next
					// period.
					reRegister();
				}
				myLOGGER.trace("Re-registration done");
			}
		}
	}
	
	private Heartbeat heartbeat = null;	
 
	/**
	 * initialize runs before the heartbeat starts so that the fields register copies into the
	 * registration are already set. The thread sleeps a full period before its first resend.
	 */
	private JmxDirectoryRegistrationClient()
	{
		LOGGER.trace("Initializing JmxDirectoryRegistrationClient(boolean)");
		initialize();
		heartbeat = new Heartbeat();
		heartbeat.start();
	}
	
	/**
   * Constructor.
   * 
   * @param libname The name of the library to register.
   * @param jmxurl The url of this JVM.
   * @param payload The payload.
   */
	public JmxDirectoryRegistrationClient(String libname, String jmxurl, Map<String, String> payload)
	{
		this();
		LOGGER.trace("Initializing JmxDirectoryRegistrationClient(String, String, Map, boolean)");
		// The first registration is sent synchronously and its result is discarded.
		// sendRegistration stores the new registration before validating or connecting, so after a
		// failed first send the heartbeat retries that same registration.
		register(libname, jmxurl, payload);
	}
	
	public void shutdown()
	{
		LOGGER.trace("Entering shutdown");
		// The interrupt wakes the heartbeat from its sleep, so it sees the flag without waiting
		// out the period.
		if ( heartbeat == null )
		{
			return;
		}
		synchronized (stopflag)
		{
			stopflag = true;
			heartbeat.interrupt();
		}
	}
	
	private void initialize()
	{
		LOGGER.trace("Entering initialize");
		// pid doubles as the already-initialized marker, so repeated calls leave the identity
		// unchanged.
		if ( pid == null ) {
		  // Initialize from InetAddress and ProcessInfo
			
	    clientid = ProcUtils.getOfficialApplicationId();

      ProcessInfo pi = ProcUtils.get().getProcessInfo();

      appname = pi.getApplicationName();
      
      // A missing or empty application name becomes a fixed placeholder, so the registration
      // carries an application name in every case.
      if (appname == null || appname.isEmpty()) {
        appname = "unknown-app-name";
      }

      pid = String.valueOf(pi.getPid());
      fromhost = pi.getHostName().toLowerCase();
        try {
          // If the local host cannot be resolved, the stack trace is printed and fromip stays null
          // in every registration.
          fromip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
          e.printStackTrace();
        }
      processname = pi.getOsProcessName();
		
		
		}
	}
	
  /**
   * Registers a library.
   * 
   * @param libraryName
   *          Library to register.
   */
  public void registerLibrary(String libraryName) {
    // Locks the registration so a library is not added while a send is serializing it.
    synchronized (registration) {
      registration.addLibrary(libraryName);
    }
  }


  /** 
   * Register this registrationclient with the server
	 *
	 * @param jmxurl The JMX url of this JVM
	 * @return whether the server acknowledged the registration
	 */
	private boolean register(String libname, String jmxurl, Map<String, String> payload)
	{
		LOGGER.trace("Entering register");
		
		// fromport is not known until connect has run, so sendRegistration sets it on the
		// registration after connecting.
		return sendRegistration(new JmxDirectoryRegistration(clientid, jmxurl, appname, libname, pid, fromhost, fromip, fromport, processname, payload));
	}
	private boolean reRegister()
	{
		LOGGER.trace("Entering reRegister");
		return sendRegistration(null);
	}

	
	/**
	 * A non-null argument replaces the stored registration; null resends the stored one. Returns
	 * true only when the server answers "go" and then "ok". An invalid registration, a failed
	 * connect, any other first message, a read timeout or a deserialization error all give false,
	 * and every path after connect closes the connection.
	 */
	private boolean sendRegistration(JmxDirectoryRegistration r)
	{
		LOGGER.trace("Entering sendRegistration");
		
		synchronized (registration)
		{			
			if ( r != null )
			{
				registration = r;
			}
			
			if ( ! registration.validateState() ) 
			{
				return false;
			}
			
			if( ! connect() )
			{ 
				return false;
			}
			registration.setFromPort(fromport);
				try {
					Object fromServer = in.readObject();
					if ( fromServer instanceof String 
							&& ((String)fromServer).equals("go") )
					{
						out.writeObject(registration);
						out.flush();

						fromServer = in.readObject();
						if ( fromServer instanceof String 
								&& ((String)fromServer).equals("ok") )
						{
							registration.setRegistered(true);
							disconnect();
							return true;
						} 
						else
						{
							System.out.println("JmxDirectoryUrlRegistrationClient.register: Received unknown answer from server: "+fromServer.toString());
							disconnect();
							return false;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					disconnect();
					return false;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					disconnect();
					return false;
				}
			disconnect();
			return false;
		}
	}
	
	private boolean connect()
	{
		LOGGER.trace("Entering connect");
		String serverhost = JmxDirectoryConfiguration.getInstance().getServerHostname();
		int registrationport = JmxDirectoryConfiguration.getInstance().getPortNumberForRegistrations();

	    try {
	      socket = new Socket(serverhost, registrationport);	  
	      socket.setSoTimeout(readTimeoutMs);
	      out = new ObjectOutputStream( socket.getOutputStream());
	      out.flush();
	      in = createInputStream( socket.getInputStream());

	      fromport = Integer.toString(socket.getLocalPort());
	      return true;
	    } catch (UnknownHostException e) {
	        System.err.println("JmxDirectoryRegistrationClient: Unknown Jmx Directory host " + serverhost);
	    } catch (IOException e) {
	        System.err.println("JmxDirectoryRegistrationClient: Couldn't get I/O for the connection to Jmx Directory host " +
	                           serverhost +", port " + registrationport + ": " + e.getMessage());
	    }	  
	    return false;
	}
	
	/**
	 * Accepts primitive arrays and classes, or array element classes, under java. or the
	 * jmxdirectory package; anything else throws InvalidClassException. For example,
	 * "[[Ljava.lang.String;" gives dims 2 and element "java.lang.String", which is accepted. "[I"
	 * gives element "I" of length 1, a primitive array, also accepted.
	 */
	private static ObjectInputStream createInputStream(InputStream stream) throws IOException
	{
		return new ObjectInputStream(stream) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				String element = name.substring(dims);
				if (dims > 0 && element.startsWith("L") && element.endsWith(";")) {
					element = element.substring(1, element.length() - 1);
				}
				boolean primitiveArray = dims > 0 && element.length() == 1;
				if (!primitiveArray && !element.startsWith("java.")
						&& !element.startsWith("cern.accsoft.commons.jmxdirectory.")) {
					throw new InvalidClassException(name, "Class not accepted in directory exchange");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Returns true even when closing fails. The fields are cleared only if all three closes
	 * succeed.
	 */
	private boolean disconnect()
	{
		LOGGER.trace("Entering disconnect");
		try
		{
			in.close();
			out.close();
			socket.close();
			in = null;
			out = null;
			socket = null;
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
		return true;
	}
}
