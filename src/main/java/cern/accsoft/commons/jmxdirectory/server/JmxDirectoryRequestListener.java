/*
 * Accepts directory lookup connections on a server socket in an endless loop and starts a
 * JmxDirectoryRequestHandler thread for each one, passing it the socket, the shared directory and
 * this listener. The listener also registers itself on the platform MBean server as
 * JmxDirectoryRequestListenerMBean. Its connection counters are raised in the accept loop, while
 * success and failure outcomes arrive through updateInstrumentation, which also lowers the active
 * count.
 */
package cern.accsoft.commons.jmxdirectory.server;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Request Listener will listen for requests of jmx entries that matches the
 * specified criteria. Each request is handled by its own
 * JmxDirectoryRequestHandler thread.
 * 
 */
public class JmxDirectoryRequestListener extends Thread implements JmxDirectoryRequestListenerMBean {
	private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryRequestListener.class);

	/**
	 * Distinct from the registration listener's type=Registrations name, so both can be registered
	 * on the same platform MBean server.
	 */
	private static final String MY_MBEAN_NAME = "cern.accsoft.commons.jmxdirectory:type=Requests";

	/**
	 * connectioncounter only grows; activeconnections goes up per accepted socket and down per
	 * updateInstrumentation call.
	 */
	private int connectioncounter = 0;
	private int activeconnections = 0;

	/**
	 * Timestamps stay 0 and the latest requests stay null until the first outcome of that kind is
	 * reported.
	 */
	private int successcounter = 0;
	private long timeoflatestsuccess = 0;
	private JmxDirectoryRequest latestsuccessrequest = null;

	private int failurecounter = 0;
	private long timeoflatestfailure = 0;
	private JmxDirectoryRequest latestfailurerequest = null;

	private ServerSocket requestSocket = null;
	private JmxDirectory directory = null;

	public JmxDirectoryRequestListener(ServerSocket requestSocket, JmxDirectory directory) {
		super("JmxDirectoryRequestListener");
		LOGGER.trace("Initializing JmxDirectoryRequestListener(ServerSocket, JmxDirectory)");

		this.requestSocket = requestSocket;
		this.directory = directory;
	}

	@Override
	public int getConnectionsSinceStart() {
		LOGGER.trace("Entering getConnectionsSinceStart()");
		return connectioncounter;
	}

	@Override
	public int getActiveRequestsCount() {
		LOGGER.trace("Entering getActiveRequestsCount()");
		return activeconnections;
	}

	/**
	 * @return number of successful requests of jmx registry connection strings
	 */
	@Override
	public int getSuccesfulRequestsCount() {
		LOGGER.trace("Entering getSuccesfulRequestsCount()");
		return successcounter;
	}

	@Override
	public String getTimeOfLatestSuccessfulRequest() {
		// A timestamp of 0 before any success yields the epoch as a Date string, not an empty
		// value; the failure getter behaves the same way.
		return new Date(timeoflatestsuccess).toString();
	}

	@Override
	public String[] getInfoOnLatestSuccesfulRequester() {
		// Null until a successful request is reported; afterwards it returns that request's six
		// formatted requester lines.
		if (latestsuccessrequest == null) {
			return null;
		} else {
			return latestsuccessrequest.getRequesterInfo();
		}
	}

	/**
	 * @return number of unsuccessful requests of jmx registry connection
	 *         strings.
	 */
	@Override
	public int getFailedRequestsCount() {
		LOGGER.trace("Entering getFailedRequestsCount()");
		return failurecounter;
	}

	@Override
	public String getTimeOfLatestFailedRequest() {
		return new Date(timeoflatestfailure).toString();
	}

	@Override
	public String[] getInfoOnLatestFailedRequester() {
		if (latestfailurerequest == null) {
			return null;
		} else {
			return latestfailurerequest.getRequesterInfo();
		}
	}

	/**
	 * For example, success=true increments successcounter, records the current time and keeps
	 * request as the latest success. Either branch then lowers activeconnections by one, balancing
	 * the increment made in run for the accepted socket.
	 */
	public void updateInstrumentation(boolean success, JmxDirectoryRequest request) {
		LOGGER.trace("Entering updateInstrumentation()");

		if (success) {
			successcounter++;
			timeoflatestsuccess = System.currentTimeMillis();
			latestsuccessrequest = request;
		} else {
			failurecounter++;
			timeoflatestfailure = System.currentTimeMillis();
			latestfailurerequest = request;
		}
		activeconnections--;
	}

	public void run() {
		LOGGER.trace("Starting  JmxDirectoryRequestListener thread");

		//
		// Register this listener as MBean
		//
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// A registration error is only logged; the accept loop below still runs.
			mbs.registerMBean(this, new ObjectName(MY_MBEAN_NAME));
		} catch (Exception e) {
			LOGGER.error("JmxDirectoryRequestListener.run: Error when registering as mBean:" + e.getMessage());
		}

		while (true) {
			try {
				// accept blocks until a client connects; counting happens before the handler
				// starts, so its later report always finds the connection already counted.
				Socket socket = requestSocket.accept();
				LOGGER.trace("Launching request handler thread");
				connectioncounter++;
				activeconnections++;
				new JmxDirectoryRequestHandler(socket, directory, this).start();
			} catch (IOException e) {
				// The error is logged and the loop carries on with the next accept; run has no
				// exit path.
				LOGGER.error("I/O error when launching request handler: " + e.getMessage());
			}
		}
	}
}
