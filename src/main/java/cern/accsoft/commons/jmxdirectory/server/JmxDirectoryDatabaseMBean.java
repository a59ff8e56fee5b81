/*
 * MBean interface that exposes a host name and the request and registration ports as strings.
 */
package cern.accsoft.commons.jmxdirectory.server;

public interface JmxDirectoryDatabaseMBean {
    String getHostname();
    String getRequestPort();
    String getRegistrationPort();        
}
