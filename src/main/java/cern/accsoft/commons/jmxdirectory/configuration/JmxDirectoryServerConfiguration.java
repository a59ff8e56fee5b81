package cern.accsoft.commons.jmxdirectory.configuration;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Configuration of the JmxDirectory Server
 * 
 *         <pre>
 *   -- Designed as singleton
 *         </pre>
 * 
 */
public class JmxDirectoryServerConfiguration implements JmxDirectoryServerConfigurationMBean {

    /** Name of this MBean in JMX */
    private static final String MY_MBEAN_NAME = "cern.accsoft.commons.jmxdirectory.configuration:type=Configuration";

    /** this singleton's unique instance. */
    private static JmxDirectoryServerConfiguration myInstance = null;

    /** hostname of the directory server */
    protected String serverhost = "monitor-host.example";

    /** Port number for read access */
    private int PORT_NUMBER_FOR_REQUESTS = 2345;

    /** Port number for writing new data */
    private int PORT_NUMBER_FOR_REGISTRATIONS = 6789;

    /** Length of time that registrations should be remembered (in ms). */
    private long REGISTRATION_LEASE_PERIOD_MS = 10 * 60 * 1000;

    /** Define a logger */
    private static Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryServerConfiguration.class);

    /**
     * private Constructor to ensure singleton
     * 
     */
    private JmxDirectoryServerConfiguration() {

        LOGGER.trace("Initializing JmxDirectoryServerConfiguration");

        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        try {

            // The ObjectName is the same string that JmxDirectoryConfiguration uses. In one JVM
            // only the first class to register gets this name, and the second one lands in the
            // catch block.
            mbs.registerMBean(this, new ObjectName(MY_MBEAN_NAME));

        } catch (Exception e) {
            // Every failure, including a duplicate name, is printed and swallowed, so construction
            // still completes.
            System.out.println("JmxDirectoryServer.runServer: Error when registering as mBean:");
            e.printStackTrace();
        }
    }

    /**
     * static method to always have the same static instance.
     * 
     * @return The singleton
     */
    public static JmxDirectoryServerConfiguration getInstance() {

        LOGGER.trace("Entering getInstanc()");

        // As in JmxDirectoryConfiguration, this lazy creation is not synchronized, so concurrent
        // first calls can create more than one instance.
        if (myInstance == null) {
            myInstance = new JmxDirectoryServerConfiguration();
        }

        return myInstance;
    }

    /**
     * Get the hostname of the JMX directory server
     * 
     * @return the hostname of this instance
     */
    @Override
    public String getHostname() {

        LOGGER.trace("Entering getHostname");

        return serverhost;
    }

    /**
     * Get the port number which JMX directory uses to listen to registrations
     * 
     * @return the port number for registration
     */
    public int getPortNumberForRegistrations() {

        LOGGER.trace("Entering getPortNumberForRegistrations()");

        return PORT_NUMBER_FOR_REGISTRATIONS;
    }

    /**
     * Get the port number which JMX directory uses to listen to requests
     * 
     * @return the port number for requests
     */
    public int getPortNumberForRequests() {

        LOGGER.trace("Entering getPortNumberForRequests()");

        return PORT_NUMBER_FOR_REQUESTS;
    }

    /**
     * Get the timeout in milliseconds to be used for considering if a registration has expired
     * 
     * @return the recommended timeout
     */
    public long getRegistrationLeasePeriodMs() {
        LOGGER.trace("Entering getRegistrationLeasePeriodMs()");
        // The default is 10 * 60 * 1000 = 600000 ms, or ten minutes. This differs from the 120000
        // ms lease period in JmxDirectoryConfiguration.
        return REGISTRATION_LEASE_PERIOD_MS;
    }

    /**
     * Get the port number which JMX directory uses to listen to requests (normal queries)
     * 
     * @return the port number for requests
     */
    @Override
    public String getRequestPort() {
        LOGGER.trace("Entering getRequestPort()");
        return Integer.toString(getPortNumberForRequests());
    }

    /**
     * Get the port number which JMX directory uses to listen to registrations
     * 
     * @return the port number for registration
     */
    @Override
    public String getRegistrationPort() {
        LOGGER.trace("Entering getRegistrationPort()");
        return Integer.toString(getPortNumberForRegistrations());
    }

    /**
     * Get the timeout in milliseconds to be used for considering if a registration has expired
     * 
     * @return the recommended timeout
     */
    @Override
    public String getRegistrationExpiryMs() {
        LOGGER.trace("Entering getRegistrationExpiryMs()");
        return Long.toString(getRegistrationLeasePeriodMs());
    }

}
