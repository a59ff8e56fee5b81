package cern.accsoft.commons.jmxdirectory.configuration;

/**
 * JMX view of the jmx directory server configuration.
 * 
 */
public interface JmxDirectoryServerConfigurationMBean {

    /**
     * Get the hostname of the JMX directory server
     * 
     * @return The JMX directory server hostname
     */
    String getHostname();

    /**
     * Get the port number for reading
     * 
     * @return the port number for reading
     */
    String getRequestPort();

    /**
     * Get the port number for writing new data
     * 
     * @return the port number for writing
     */
    String getRegistrationPort();

    /**
     * Get the timeout in milliseconds to be used for considering if a registration has expired
     * 
     * @return the recommended timeout
     */
    String getRegistrationExpiryMs();

}
