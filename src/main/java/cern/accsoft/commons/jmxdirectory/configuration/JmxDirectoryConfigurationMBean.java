package cern.accsoft.commons.jmxdirectory.configuration;

/**
 * JMX view of the jmx directory configuration.
 * 
 */
public interface JmxDirectoryConfigurationMBean {

    /**
     * Get the hostname of the JMX directory server
     * 
     * @return The JMX directory server hostname
     */
    String getServerHostname();

    /**
     * Get the port number which JMX directory uses to listen to requests (normal queries)
     * 
     * @return the port number for requests
     */
    String getRequestPort();

    /**
     * Get the port number which JMX directory uses to listen to registrations
     * 
     * @return the port number for registration
     */
    String getRegistrationPort();

    /**
     * Get the period to be used for considering if a registration has expired
     * 
     * @return the period to be used for considering if a registration has expired
     */
    String getRegistrationExpiryMs();

    /**
     * 
     * @return the recommended period between successive updates of registrations
     */
    String getRegistrationRenewalPeriodMs();

    /**
     * Get the type of the underlying database
     * 
     * @return The Jmx Directory database type
     */
    String getJmxDirectoryDatabaseType();

}
