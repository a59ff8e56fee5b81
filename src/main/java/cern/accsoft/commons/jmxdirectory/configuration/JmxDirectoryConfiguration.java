package cern.accsoft.commons.jmxdirectory.configuration;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration of the JmxDirectory Server
 * 
 * <pre>
 * -- Designed as Singleton
 * </pre>
 * 
 */
public class JmxDirectoryConfiguration implements JmxDirectoryConfigurationMBean {

    /** Name of this MBean in JMX */
    private static final String MY_MBEAN_NAME = "cern.accsoft.commons.jmxdirectory.configuration:type=Configuration";

    /**
     * The database type : Oracle or SQLite?
     * 
     */
    public enum JmxDirectoryDatabaseType {

        /** Oracle database */
        ORACLE,
        /** SQLite database */
        SQLITE
    }

    /** this singleton's unique instance. */
    private static JmxDirectoryConfiguration myInstance = null;

    /** hostname of the directory server */
    private String serverhost = "registry-server.example";

    /** Port number for requests */
    private int PORT_NUMBER_FOR_REQUESTS = 2345;

    /** Port number for registration */
    private int PORT_NUMBER_FOR_REGISTRATIONS = 6789;

    /** Length of time that registrations should be remembered ms */
    private long REGISTRATION_LEASE_PERIOD_MS = 120 * 1000;

    /**
     * Length of time between successive registrations for each jmxserver. Should be less than
     * REGISTRATION_LEASE_PERIOD_MS
     */
    private long REGISTRATION_UPDATE_PERIOD_MS = 60 * 1000;

    /** Type of the underlying database */
    private JmxDirectoryDatabaseType databasetype = JmxDirectoryDatabaseType.SQLITE;

    /** Define a logger */
    private static Logger LOGGER = LoggerFactory.getLogger(JmxDirectoryConfiguration.class);

    /**
     * private Constructor to ensure singleton
     * 
     */
    private JmxDirectoryConfiguration() {

        LOGGER.trace("Initializing JmxDirectoryServerConfiguration");

        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();

        try {

            // Registration happens once per instance, and only the first call to getInstance()
            // creates one. If another object already holds this ObjectName, this instance is
            // simply not visible through JMX; its getters still work.
            mbs.registerMBean(this, new ObjectName(MY_MBEAN_NAME));

        } catch (InstanceAlreadyExistsException e) {

            // ignore

        } catch (Exception e) {
            // Any failure other than a duplicate name is logged and swallowed, so construction
            // never fails because of JMX.
            LOGGER.warn("Cannot register in JMX: " + e.getMessage());
            LOGGER.debug(e.getMessage(), e);
        }
    }

    /**
     * static method to always have the same static instance.
     * 
     * @return The singleton
     */
    public static JmxDirectoryConfiguration getInstance() {

        LOGGER.trace("Entering getInstance()");

        // The null check and the assignment are not synchronized. Two threads calling this for the
        // first time at once can each build an instance, and only one of them is kept.
        if (myInstance == null) {
            // The constructor registers with the platform MBean server, so the first call to
            // getInstance() also publishes this object in JMX.
            myInstance = new JmxDirectoryConfiguration();
        }

        return myInstance;
    }

    /**
     * Get the hostname of the JMX directory server
     * 
     * @return the hostname of this instance
     */
    @Override
    public String getServerHostname() {

        LOGGER.trace("Entering getHostname()");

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
     * Get the port number which JMX directory uses to listen to requests (normal queries)
     * 
     * @return the port number for requests
     */
    public int getPortNumberForRequests() {

        LOGGER.trace("Entering getPortNumberForRequests()");

        return PORT_NUMBER_FOR_REQUESTS;
    }

    /**
     * Get the period to be used for considering if a registration has expired
     * 
     * @return the period to be used for considering if a registration has expired
     */
    public long getRegistrationLeasePeriodMs() {
        LOGGER.trace("Entering getRegistrationLeasePeriodMs()");
        // The default is 120 * 1000 = 120000 ms, or two minutes. JmxDirectory uses it as the
        // maximum age before a registration is removed.
        return REGISTRATION_LEASE_PERIOD_MS;
    }

    /**
     * 
     * @return the recommended period between successive updates of registrations
     */
    public long getRegistrationUpdatePeriodMs() {
        LOGGER.trace("Entering getRegistrationUpdatePeriodMs()");
        // The default is 60 * 1000 = 60000 ms. That is half the lease period, so one missed
        // renewal does not expire a registration.
        return REGISTRATION_UPDATE_PERIOD_MS;
    }

    /**
     * Get the type of the underlying database
     * 
     * @return JmxDirectoryDatabaseType
     */
    public JmxDirectoryDatabaseType getDatabaseType() {
        LOGGER.trace("Entering getDatabaseType()");
        return databasetype;
    }

    /**
     * Get the port number which JMX directory uses to listen to requests (normal queries)
     * 
     * @return the port number for requests
     */
    @Override
    public String getRequestPort() {
        LOGGER.trace("Entering getRequestPort()");
        // JMX attributes are exposed as strings. For example, the default port 2345 is returned as
        // "2345".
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
     * Get the period to be used for considering if a registration has expired
     * 
     * @return the period to be used for considering if a registration has expired
     */
    @Override
    public String getRegistrationExpiryMs() {
        LOGGER.trace("Entering getRegistrationExpiryMs()");
        return Long.toString(getRegistrationLeasePeriodMs());
    }

    /**
     * 
     * @return the recommended period between successive updates of registrations
     */
    @Override
    public String getRegistrationRenewalPeriodMs() {
        LOGGER.trace("Entering getRegistrationRenewalPeriodMs()");
        return Long.toString(getRegistrationUpdatePeriodMs());
    }

    /**
     * Get the type of the underlying database
     * 
     * @return The Jmx Directory database type
     */
    @Override
    public String getJmxDirectoryDatabaseType() {
        LOGGER.trace("Entering getJmxDirectoryDatabaseType()");
        // This returns the enum constant name, "ORACLE" or "SQLITE".
        return databasetype.toString();
    }

}
