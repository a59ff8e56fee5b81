package cern.accsoft.commons.jmxdirectory.client;

import cern.accsoft.commons.mgt.jmx.JmxPublisher;
import cern.accsoft.commons.mgt.jmx.JmxServer;
import cern.accsoft.commons.util.Assert;

import java.util.Collections;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point that publishes this JVM's JMX server and registers one or more library names with
 * the JMX directory; the publisher and the registration client are shared by all instances in the
 * process.
 */
public class JmxBootstrap {

  /** Class logger */
  private static final Logger LOGGER = LoggerFactory.getLogger(JmxBootstrap.class);

  public static final String JMX_PORT_SYSTEM_PROPERTY = "mgt.jmx.port";
  public static final String JMX_REG_ENABLE_PROPERTY = "mgt.jmx.enable";
  public static final String JMX_ACCESS_FILE_PROPERTY = "mgt.jmx.accessFile";

  /** The JXM publisher will be only started once per process. */
  private static volatile JmxPublisher jmxPublisher;

  /** The registration will be done once per process. */
  private static volatile JmxDirectoryRegistrationClient registrationClient;

  /**
   * Publishes the JMX Server and registers to central jmx directory.
   * 
   * @param libraryName
   *          The name of the library.
   * 
   */
  public JmxBootstrap(String libraryName) {
    // An empty map means the registration carries no extra information elements.
    start(libraryName, Collections.<String, String>emptyMap());
  }

  /**
   * Publishes the JMX Server and registers to central jmx directory.
   * 
   * @param libraryName
   *          The name of the library.
   * @param infos
   *          Information elements map
   * 
   */
  public JmxBootstrap(String libraryName, Map<String, String> infos) {
    start(libraryName, infos);
  }

  /**
   * Publishes the JMX Server and registers to central jmx directory.
   * 
   * @param libraryName
   *          The name of the library.
   * @param infos
   *          Information elements map
   * 
   */
  public static void start(final String libraryName, final Map<String, String> infos) {

    // Both checks run on the caller's thread, so a blank name or null map fails immediately
    // instead of inside the background thread.
    Assert.argHasText(libraryName, "Library name");
    Assert.argNotNull(infos, "Key/value storage");

    /** Do not delay the boot time. */
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        register(libraryName, infos);
      }
    });
    thread.setName("jmx-bootstrap-<" + libraryName + ">");
    // Daemon, so a slow or hanging registration never keeps the JVM alive at exit.
    thread.setDaemon(true);
    thread.start();
  }

  public static MBeanServer getMBeanServer() {
    return JmxServer.getMBeanServer();
  }

  /**
   * @return The JMX server. Its publisher will be created if needed.
   */
  public static synchronized JmxServer getJmxServer() {
	return getJmxPublisher().getJmxServer();
  }
  
  /**
   * Registers the current library to central jmx directory.
   * 
   * @param libraryName
   *          The name of the library.
   */
  private static void register(String libraryName, Map<String, String> infos) {

    // Only the value "false" (any case) disables registration; an unset or any other value leaves
    // it enabled.
    String prop = System.getProperty(JMX_REG_ENABLE_PROPERTY, "true");
    if (prop.toLowerCase().equals("false")) {
        LOGGER.debug("'{}' not centrally registered (disabled by system property).", libraryName);
        return;
    }

    JmxServer jmxServer = getJmxServer();
    // Nothing is registered when the server did not bind, since there is no URL to publish.
    if (jmxServer.isBound()) {
      JMXServiceURL url = jmxServer.getJmxServerUrl();
      registerLibrary(libraryName, url.toString(), infos);
    }
  }

  /**
   * Synchronized so concurrent bootstrap threads create at most one client; later library names
   * are added to the existing registration, which the heartbeat sends on its next renewal.
   */
  private static synchronized void registerLibrary(String libraryName, String jmxUrl, Map<String, String> infos) {

    if (null == registrationClient) {
      registrationClient = new JmxDirectoryRegistrationClient(libraryName, jmxUrl, infos);
    } else {
      registrationClient.registerLibrary(libraryName);
    }
    LOGGER.debug("'{}' succesfully registered.", libraryName);
  }

  /**
   * @return The JMX publisher, created on first use.
   */
  private static synchronized JmxPublisher getJmxPublisher() {
    if (null == jmxPublisher) {
      // Port "0" is the default when the property is unset; surrounding spaces are trimmed, and a
      // non-numeric value throws NumberFormatException here.
      String port = System.getProperty(JMX_PORT_SYSTEM_PROPERTY, "0");
      String accessFile = System.getProperty(JMX_ACCESS_FILE_PROPERTY,
          "classpath://cern/accsoft/commons/mgt/jmx/default.access");
      jmxPublisher = new JmxPublisher(Integer.parseInt(port.trim()), accessFile);
    }
    return jmxPublisher;
  }
}
