package cern.accsoft.commons.mgt.jmx;

import java.util.Collections;
import java.util.Map;

import javax.management.MBeanServer;

/**
 * @deprecated JMX is now bootstrapped by the jmxdirectory client library.
 */
@Deprecated
@SuppressWarnings("all")
public class JmxBootstrap {

    /**
     * Triggers the launch of the jmxdirectory client library with an empty key/value map.
     * 
     * @param libraryName name of the library
     */
    public JmxBootstrap(String libraryName) {
        // Same as the two-argument form with no extra key/value pairs.
        this(libraryName, Collections.<String, String> emptyMap());
    }

    /**
     * Triggers the launch of the jmxdirectory client library.
     * 
     * @param libraryName name of the library
     * @param keyValueMap additional key/value pairs
     */
    public JmxBootstrap(String libraryName, Map<String, String> keyValueMap) {
        // Each call builds a new client bootstrap; this object keeps no reference to it and holds
        // no state of its own.
        new cern.accsoft.commons.jmxdirectory.client.JmxBootstrap(libraryName, keyValueMap);
    }

    /**
     * Triggers the launch of the jmxdirectory client library
     * 
     * @param libraryName name of the library
     * @param keyValueMap additional key/value pairs
     */
    public static void start(String libraryName, Map<String, String> keyValueMap) {
        // Same effect as the constructor, with no wrapper object left behind.
        new cern.accsoft.commons.jmxdirectory.client.JmxBootstrap(libraryName, keyValueMap);
    }

    /**
     * Returns the MBean server of the jmxdirectory client library.
     * 
     * @return the MBean server
     */
    public static MBeanServer getMBeanServer() {
        return cern.accsoft.commons.jmxdirectory.client.JmxBootstrap.getMBeanServer();
    }

    /**
     * Returns the JmxServer of the jmxdirectory client library.
     * 
     * @return the JmxServer
     */
    public synchronized static JmxServer getJmxServer() {
        // The synchronized here locks this class only, not the client library's class it calls
        // into.
        return cern.accsoft.commons.jmxdirectory.client.JmxBootstrap.getJmxServer();
    }
}
