package cern.accsoft.commons.mgt.jmx;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates the binding to an RMI registry of a certain port.
 * <p>
 * Implementation notes: Use the constructor to configure the port, then invoke {@link #bind()} to create
 * or locate the RMI registry; its return value tells whether this succeeded.
 */
public class RmiRegistry {

	/** logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(RmiRegistry.class);

	/** the requested port for the RmiRegistry. */
	private final int requestedPort;

	/** true if the rmi registry should be used that is already running. */
	private final boolean reuseIfExists;

	/** the rmi port. */
	private Integer rmiPort;

	/**
	 * Constructs an RmiRegistry with the port specified.
	 * 
	 * @param rmiPort
	 *            The port the registry should use. Use 0 in order to instruct it to use a random RMI port
	 * @param reuseIfExists
	 *            true if the RMI registry already running is ok.
	 */
	public RmiRegistry(final int rmiPort, final boolean reuseIfExists) {

		this.requestedPort = rmiPort;
		this.reuseIfExists = reuseIfExists;
	}

	/**
	 * 
	 * @return the RMI port used to bind to the RMI registry. This port number may be generated
	 *         dynamically in case the port specified is 0 in the constructor.
	 */
	public int getRmiPort() {
		// rmiPort is assigned only by bind().
		if (null == this.rmiPort) {
			throw new IllegalStateException("RMI registry hasn't been boud yet.");
		}
		return rmiPort;
	}

	/**
	 * 
	 * @return true if an RMI registry already running may be used
	 */
	public boolean getReuseIfExists() {
		return reuseIfExists;
	}

	/**
	 * Tries to bind to an already running RMI registry or setup a new one.
	 * 
	 * @return true if an RMI registry has been successfully found or created. False otherwise.
	 */
	public boolean bind() {

		// do we create or locate our RMI registry?
		if (0 == this.requestedPort) {
			// we need to find a free port:
			this.rmiPort = getUnusedPort();
		} else {
			// do whatever the caller asked
			this.rmiPort = this.requestedPort;

			// check if the registry is already running
			if (reuseIfExists && locateRegistry(rmiPort)) {
				// Reached only for a fixed port with reuse allowed, when a registry already
				// answers there. Otherwise a registry is created and then probed with
				// locateRegistry.
				return true;
			}
		}

		// try to create an RMI registry using our port number
		if (!createRegistry(rmiPort) && !reuseIfExists) {
			// creation of the registry has failed and we don't want to use any
			// existing registry: therefore we're done
			return false;
		}

		// If we managed to create a registry then
		// if we already had an existing registry running, then we are on the edge
		// of a harmless race condition that is not worth being dealt with
		return locateRegistry(rmiPort);
	}

	/**
	 * Tries to bind to the RMI registry at the given port.
	 * 
	 * @param port
	 *            port number to attach to for locating a registry
	 * @return true if the successfully located a registry at the port, false if it didn't succeed.
	 */
	private static boolean locateRegistry(final int port) {
		try {
			// getRegistry only builds a stub without contacting anything. list() forces a real
			// round trip.
			Registry registry = LocateRegistry.getRegistry(port);
			// try to verify the really gets some reply from the registry - use
			// the list() method, not too expensive!!
			registry.list();
			// success
			return true;
		} catch (RemoteException e) {
			// failure
			return false;
		} catch (Exception e) {
			// Any other failure also means no usable registry at this port.
			return false;
		}
	}

	/**
	 * Creates an RMI registry at the port specified.
	 * 
	 * @param port
	 *            the port network port to use for a registry
	 * @return true if the registry could be created. false if it failed (probably because the port is busy,
	 *         that cannot be confirmed here though)
	 */
	private static boolean createRegistry(final int port) {
		try {
			// Creates the registry inside this JVM. This fails when the port is already in use.
			LocateRegistry.createRegistry(port);
			return true;
		} catch (RemoteException e) {
			logger.warn("Cannot create registry on port " + port, e);
			return false;
		}
	}

	/**
	 * Finds out a free range port You may question why we need a port for RMI if we got a port for the
	 * JMXRMI already. Because javadoc says:
	 * 
	 * <pre>
	 *           <code>rmiregistryPort</code> is the port number on which an
	 *           RMI registry will be created/used by the connector server. This would typically be
	 *           the same as the port number specified in {@link JmxServer#JMX_RMI_URL}.
	 * </pre>
	 * 
	 * @return an available port
	 * @see ServerSocket
	 */
	private int getUnusedPort() {
		ServerSocket socket = null;
		try {
			// Port 0 makes the OS choose a free port. It stays reserved only while this socket is
			// open, and the socket is closed before the registry binds it.
			socket = new ServerSocket(0);
			return socket.getLocalPort();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if (null != socket) {
					socket.close();
				}
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
