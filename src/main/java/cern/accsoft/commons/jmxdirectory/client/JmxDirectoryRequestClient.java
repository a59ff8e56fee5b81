/*
 * Asks the directory server for registrations matching a host, application name and pid. Each
 * query opens its own connection to the request port, waits for "go" and sends the request. It
 * then reads a stream in which "count:N" sizes the result array, each registration fills the next
 * slot and "ok" closes the exchange. Connection and I/O failures surface as JmxDirectoryException,
 * while protocol violations are logged and yield null. The socket and stream fields are
 * unsynchronized and overwritten by each query, so concurrent queries on one instance share them.
 */
package cern.accsoft.commons.jmxdirectory.client;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;
import cern.accsoft.commons.jmxdirectory.server.JmxDirectoryRegistration;
import cern.accsoft.commons.jmxdirectory.server.JmxDirectoryRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple class serving as a service class in order to obtain
 * registration data from the registration server
 *
 */
public class JmxDirectoryRequestClient
{
	private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryRequestClient.class);
	
	/**
	 * Bounds every readObject in query to one second; past that, a SocketTimeoutException is
	 * turned into a JmxDirectoryException.
	 */
	private int readTimeoutMs = 1000;
	
	/*
	 * These are connection related
	 */
	Socket socket = null;	
	ObjectInputStream in  = null;
	ObjectOutputStream out = null;	
	
	public JmxDirectoryRequestClient()
	{
		LOGGER.trace("Initializing JmxDirectoryRequestClient");
	}
	
	/**
	 * Queries one host for its and/ or application's registrations.
	 * 
	 * 
	 * @param hostname
	 * @param applicationname
	 * @param pid
	 * @return An Array of Registration objects, or null if no match was found or the exchange failed.
	 */		
	public JmxDirectoryRegistration [] query(String hostname, String applicationname, int pid) throws JmxDirectoryException
	{
		LOGGER.trace("Entering query()");
		// connect throws instead of returning false, so a connection failure leaves query through
		// a JmxDirectoryException.
		connect();
		
		if( hostname == null ) {
		  throw new IllegalArgumentException("Passed host is null");
		}
		
		// The registration client also lowercases its host name, so both sides use the same case.
		JmxDirectoryRequest request = new JmxDirectoryRequest(hostname.toLowerCase(), applicationname, pid);
		// An invalid request closes the connection and returns null, without contacting the server
		// further.
		if ( ! request.validateState() )
		{
			disconnect();
			return null;
		}
		
		// registrationCount and registrations stay 0 and null until a count message arrives; index
		// is the next free slot.
		int registrationCount = 0;
		int index = 0;
		JmxDirectoryRegistration [] registrations = null;
		try
		{
			Object fromServer = in.readObject();
			// Any first message other than "go" leaves the try block and ends at the final null
			// return.
			if ( fromServer != null 
					&& fromServer instanceof String 
					&& ((String)fromServer).equals("go") )
			{
				out.writeObject(request);					

				// A null object ends the loop as an unexpected termination, since only "ok" marks
				// a finished transfer.
				while((fromServer = in.readObject()) != null) {
					if ( fromServer instanceof JmxDirectoryRegistration )
					{
						JmxDirectoryRegistration registration = (JmxDirectoryRegistration) fromServer;
						// Trace: "count:2", two registrations and then "ok" return a two-element
						// array. A third registration hits the size mismatch, and a registration
						// arriving before any count finds a null array.
						if ( ! registration.validateState() ) {
							LOGGER.error("JmxDirectoryRequestClient.query: Invalid registration received:\n"+registration.toString());
							disconnect();
							return null;
						}
						else if ( registrations == null )
						{
							LOGGER.error("JmxDirectoryRequestClient.query: Protocol error, reception array is null");
							disconnect();
							return null;
						}
						else if ( index < registrationCount )
						{
							registrations[index++] = registration;
						}
						else
						{
							LOGGER.error("JmxDirectoryRequestClient.query: Mismatch in result size");
							disconnect();
							return null;
						}
					}
					else if ( fromServer instanceof String )
					{
						String s = (String)fromServer;
						if ( s.startsWith("count:") )
						{
							registrationCount = Integer.parseInt(s.substring("count:".length(), s.length()));
							// "count:0" leaves the array null, so a following "ok" returns null,
							// the same result as no match.
							if ( registrationCount > 0 )
							{
								registrations = new JmxDirectoryRegistration[registrationCount];
							}
						}
						else if (s.equals("ok"))
						{
							// Receiving OK lets us know we're at the end of the transfer.
							disconnect();
							return registrations;
						}
						else if (s.equals("error:"))
						{
							LOGGER.error("JmxDirectoryRequestClient.query: Error from server: "+s);
							disconnect();
							return null;
						}
						else
						{
							LOGGER.error("JmxDirectoryRequestClient.query: Unexpected response from server: "+s);
							disconnect();
							return null;
						}
					}
					else
					{
						LOGGER.error("JmxDirectoryRequestClient.query: Unexpected object received from server "+fromServer);
						disconnect();
						return null;
					}
				}
				
				LOGGER.error("JmxDirectoryRequestClient.query: Unexpected termination of protocol");
				disconnect();
				return null;
			}
		}
		catch ( SocketTimeoutException ste )
		{
			LOGGER.error("JmxDirectoryRequestClient.query: SocketTimeoutException: "+ste.getMessage());
			disconnect();
			throw new JmxDirectoryException("Timeout when querying server", ste);
		} 
		catch (IOException e) {
			LOGGER.error("JmxDirectoryRequestClient.query: IOException: "+e.getMessage());
			disconnect();
			throw new JmxDirectoryException("I/O error when querying server", e);
		} 
		catch (ClassNotFoundException e)
		{
			LOGGER.error("JmxDirectoryRequestClient.query: ClassNotFoundException: "+e.getMessage());
			disconnect();
			throw new JmxDirectoryException("Unknown class received when querying server", e);
		}
		
		disconnect();
		return null;
	}
	
	/**
	 * The output stream is created and flushed before the input stream because the
	 * ObjectInputStream constructor blocks until it reads the peer's stream header. Flushing this
	 * side's header first keeps both ends from waiting on each other.
	 */
	private boolean connect() throws JmxDirectoryException
	{
		LOGGER.trace("Entering connect()");
		String serverhost = JmxDirectoryConfiguration.getInstance().getServerHostname();
		int requestport = JmxDirectoryConfiguration.getInstance().getPortNumberForRequests();
	    try {
	      socket = new Socket(serverhost, requestport);	  
	      socket.setSoTimeout(readTimeoutMs);
	      out = new ObjectOutputStream( socket.getOutputStream());
	      out.flush();
	      in = createInputStream( socket.getInputStream());
	      return true;
	    } catch (UnknownHostException e) {
	      LOGGER.error("JmxDirectoryRequestClient: Unknown Jmx Directory host " + serverhost+": "+e.getMessage());
	      throw new JmxDirectoryException("Unknown host when connecting", e);
	    } catch (IOException e) {
	      LOGGER.error("JmxDirectoryRequestClient: Couldn't get I/O for the connection to Jmx Directory host " +
	                           serverhost +", port " + requestport + ":" +e.getMessage());
	      throw new JmxDirectoryException("I/O error when connecting", e);
	    }	  
	}
	
	/**
	 * Applies the same class filter as the registration client: primitive arrays plus classes
	 * under java. or the jmxdirectory package; any other class throws InvalidClassException.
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
	 * Closes output before input, unlike the registration client. Returns true even when a close
	 * fails, in which case the fields keep their old values.
	 */
	private boolean disconnect()
	{
		LOGGER.trace("Entering disconnect()");
		try
		{
			out.close();
			in.close();
			socket.close();
			out = null;
			in = null;
			socket = null;
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace();
		}
		return true;
	}
}
