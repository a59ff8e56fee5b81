/*
 * Accepts registration connections on a server socket in an endless loop and starts a
 * JmxDirectoryRegistrationHandler thread for each one, passing it the socket, the shared directory
 * and this listener. The same object is exposed on the platform MBean server through
 * JmxDirectoryRegistrationListenerMBean. Its counters are raised by the accept loop and adjusted
 * by updateInstrumentation as outcomes are reported. run must execute, normally via start, before
 * the MBean appears.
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
 * JmxDirectoryRegistrationListener listens on its socket for incoming client
 * registrations. It uses one thread per client registration request.
 * 
 */
public class JmxDirectoryRegistrationListener extends Thread implements JmxDirectoryRegistrationListenerMBean {
	private Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryRegistrationListener.class);

	/**
	 * Fixed JMX object name; it differs from the request listener's type=Requests name, so both
	 * listeners can be registered on the same platform MBean server.
	 */
	private static final String MY_MBEAN_NAME = "cern.accsoft.commons.jmxdirectory:type=Registrations";

	/**
	 * connectioncounter only grows, once per accepted socket; activeconnections rises on accept
	 * and falls in updateInstrumentation, so it counts connections whose outcome has not yet been
	 * reported.
	 */
	private int connectioncounter = 0;
	private int activeconnections = 0;

	/**
	 * Each of the four outcome groups below keeps a count, a System.currentTimeMillis timestamp
	 * that stays 0 until the first such outcome, and the last registration reported for it.
	 */
	private int successcounterregistrations = 0;
	private long timeoflatestsuccessfulregistration = 0;
	private JmxDirectoryRegistration latestsuccessfulregistration = null;

	private int failurecounterregistrations = 0;
	private long timeoflatestfailedregistration = 0;
	private JmxDirectoryRegistration latestfailedregistration = null;

	private int successcounterupdates = 0;
	private long timeoflatestsuccessfulupdate = 0;
	private JmxDirectoryRegistration latestsuccessfulupdate = null;

	private int failurecounterupdates = 0;
	private long timeoflatestfailedupdate = 0;
	private JmxDirectoryRegistration latestfailedupdate = null;

	private ServerSocket registrationSocket = null;
	private JmxDirectory directory = null;

	public JmxDirectoryRegistrationListener(ServerSocket registrationSocket, JmxDirectory directory) {
		// Names the thread so it can be picked out in thread dumps.
		super("JmxDirectoryRegistrationListener");
		LOGGER.trace("Initializing JmxDirectoryRegistrationListener(ServerSocket, JmxDirectory)");

		this.registrationSocket = registrationSocket;
		this.directory = directory;
	}

	@Override
	public int getConnectionsSinceStart() {
		LOGGER.trace("Entering getConnectionsSinceStart()");
		return connectioncounter;
	}

	/**
	 * @return number of successfully registered jmx registries
	 */
	@Override
	public int getSuccesfulRegistrationsCount() {
		LOGGER.trace("Entering getSuccesfulRegistrationsCount()");
		return successcounterregistrations;
	}

	@Override
	public String getTimeOfLatestSuccessfulRegistration() {
		// With no successful registration yet the timestamp is 0, so this returns the epoch as
		// rendered by Date.toString in the default time zone rather than an empty value; the other
		// time getters behave the same way.
		return new Date(timeoflatestsuccessfulregistration).toString();
	}

	@Override
	public String[] getInfoOnLatestSuccessfulRegistration() {
		// Null until the first successful registration is reported; after that the stored
		// registration supplies its own formatted description.
		if (latestsuccessfulregistration == null) {
			return null;
		} else {
			return latestsuccessfulregistration.getRegistratorInfo();
		}
	}

	/**
	 * @return number of unsuccessful reg. attempts of a jmx registry
	 */
	@Override
	public int getFailedRegistrationsCount() {
		LOGGER.trace("Entering getFailedRegistrationsCount()");
		return failurecounterregistrations;
	}

	@Override
	public String getTimeOfLatestFailedRegistration() {
		return new Date(timeoflatestfailedregistration).toString();
	}

	@Override
	public String[] getInfoOnLatestFailedRegistration() {
		if (latestfailedregistration == null) {
			return null;
		} else {
			return latestfailedregistration.getRegistratorInfo();
		}
	}

	/**
	 * @return number of successfully registered updates of jmx registry
	 *         connection info
	 */
	@Override
	public int getSuccesfulUpdatesCount() {
		LOGGER.trace("Entering getSuccesfulUpdatesCount()");
		return successcounterupdates;
	}

	@Override
	public String getTimeOfLatestSuccessfulUpdate() {
		return new Date(timeoflatestsuccessfulupdate).toString();
	}

	@Override
	public String[] getInfoOnLatestSuccessfulUpdate() {
		if (latestsuccessfulupdate == null) {
			return null;
		} else {
			return latestsuccessfulupdate.getRegistratorInfo();
		}
	}

	/**
	 * @return number of unsuccessful update reg. attempts of a jmx registry
	 */
	@Override
	public int getFailedUpdatesCount() {
		LOGGER.trace("Entering getFailedUpdatesCount()");
		return failurecounterupdates;
	}

	@Override
	public String getTimeOfLatestFailedUpdate() {
		return new Date(timeoflatestfailedupdate).toString();
	}

	@Override
	public String[] getInfoOnLatestFailedUpdate() {
		if (latestfailedupdate == null) {
			return null;
		} else {
			return latestfailedupdate.getRegistratorInfo();
		}
	}

	@Override
	public int getActiveRegistrationsCount() {
		LOGGER.trace("Entering getActiveRegistrationsCount()");
		return activeconnections;
	}

	/**
	 * Two flags select one of four groups. For example, success=false and wasUpdate=true bumps
	 * failurecounterupdates, stamps timeoflatestfailedupdate with the current time and keeps
	 * registration as latestfailedupdate. Every call, whichever branch it takes, also lowers
	 * activeconnections by one, which balances the single increment made in run for each accepted
	 * socket.
	 */
	public void updateInstrumentation(boolean success, boolean wasUpdate, JmxDirectoryRegistration registration) {
		LOGGER.trace("Entering updateInstrumentation()");

		if (success) {
			if (wasUpdate) { // successful update
				successcounterupdates++;
				timeoflatestsuccessfulupdate = System.currentTimeMillis();
				latestsuccessfulupdate = registration;
			} else { // successful registration
				successcounterregistrations++;
				timeoflatestsuccessfulregistration = System.currentTimeMillis();
				latestsuccessfulregistration = registration;
			}
		} else {
			if (wasUpdate) { // failed update
				failurecounterupdates++;
				timeoflatestfailedupdate = System.currentTimeMillis();
				latestfailedupdate = registration;
			} else { // failed registration
				failurecounterregistrations++;
				timeoflatestfailedregistration = System.currentTimeMillis();
				latestfailedregistration = registration;
			}
		}
		activeconnections--;
	}

	public void run() {
		LOGGER.trace("Starting  JmxDirectoryRegistrationListener thread");
		//
		// Register this listener as MBean
		//
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// If registration fails, for example because the name is already taken, the error is
			// only logged; the thread still serves connections without the MBean view.
			mbs.registerMBean(this, new ObjectName(MY_MBEAN_NAME));
		} catch (Exception e) {
			LOGGER.error("JmxDirectoryRegistrationListener.run: Error when registering as mBean:" + e.getMessage());
		}
		//
		// Unleash a thread for each incoming connection attempt
		//
		while (true) {
			try {
				// accept blocks until a client connects. Both counters are raised before the
				// handler starts, so the connection is already counted by the time the handler can
				// report back.
				Socket socket = registrationSocket.accept();
				LOGGER.trace("Launching registration handler thread");
				activeconnections++;
				connectioncounter++;
				new JmxDirectoryRegistrationHandler(socket, directory, this).start();
			} catch (IOException e) {
				// An I/O failure on accept or while launching the handler is logged and the loop
				// continues; nothing in run leaves the loop.
				LOGGER.error("I/O error when launching registration handler: " + e.getMessage());
			}
		}
	}

}
