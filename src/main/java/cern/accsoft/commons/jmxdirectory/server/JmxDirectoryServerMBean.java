/*
 * Declares a management interface reporting the server's host name and its two ports as strings.
 */
package cern.accsoft.commons.jmxdirectory.server;

public interface JmxDirectoryServerMBean {
  public String getHostname();
  public String getRequestPort();
  public String getRegistrationPort();
}
