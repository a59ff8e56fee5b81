/*
 * Supplies service configuration for two fixed sets of service names outside production and points
 * all of them at one server. The constructor refuses to run in production and picks the properties
 * file name from system properties and the environment. It then loads the server name and RMI port
 * from that file and requires both to be non-empty. getConfig returns one Properties for a name in
 * either set, built from that host and port with the invoker path for that set. It returns an
 * empty array for every other name.
 */
package cern.lsa.client.spi.japc;

import cern.japc.spi.factory.ServiceConfigLookup;
import cern.lsa.client.common.spi.EnvironmentResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Performs lookup of the service resolution when the client is running in the NONPRO environment. It assumes
 * <ul>
 * <li>There is only one LSA server used</li>
 * </ul>
 */
public class NonproEnvironmentServiceConfigLookup implements ServiceConfigLookup {

    /**
     * Both values are fixed at construction and shared by every configuration getConfig builds.
     */
    private final String lsaServerName;
    private final String lsaServerRmiport;

    /**
     * Both sets are filled at class load; getConfig matches names by exact, case-sensitive
     * equality.
     */
    private static final Set<String> INTERCEPTED_SERVICES_VIRTUAL = initVirtualServices();
    private static final Set<String> INTERCEPTED_SERVICES_META = initMetaServices();

    private static Set<String> initVirtualServices() {
        Set<String> virtualServices = new HashSet<String>();
        virtualServices.add("lsa");
        virtualServices.add("virtual_lhc");
        virtualServices.add("virtual_ad");
        virtualServices.add("virtual_sps");
        virtualServices.add("virtual_ps");
        virtualServices.add("virtual_psb");
        virtualServices.add("virtual_leir");
        virtualServices.add("virtual_isolde");
        virtualServices.add("virtual_linac4");
        virtualServices.add("virtual_elena");
        virtualServices.add("virtual_ctf");
        return virtualServices;
    }

    private static Set<String> initMetaServices() {
        Set<String> metaServices = new HashSet<String>();
        metaServices.add("meta_lhc");
        metaServices.add("meta_sps");
        metaServices.add("meta_ad");
        metaServices.add("meta_linac4");
        metaServices.add("meta_ps");
        metaServices.add("meta_psb");
        metaServices.add("meta_leir");
        metaServices.add("meta_isolde");
        metaServices.add("meta_elena");
        metaServices.add("meta_ctf");
        return metaServices;
    }

    public NonproEnvironmentServiceConfigLookup() throws IOException {
        // Spring's Assert.isTrue throws IllegalArgumentException here in production, before any
        // file is read.
        Assert.isTrue(!EnvironmentResolver.isPro(), "This resolver should not be used in the production environment!");

        String serverPropertiesFileName = getServerPropertiesFileName();
        Properties properties = loadServerProperties(serverPropertiesFileName);
        lsaServerName = properties.getProperty("lsa.server.name");
        lsaServerRmiport = properties.getProperty("lsa.server.rmiport");

        // A missing key makes getProperty return null, which hasLength rejects, so construction
        // fails before any URL could be built with null in it.
        Assert.hasLength(lsaServerName, "lsa server name is not defined");
        Assert.hasLength(lsaServerRmiport, "lsa server port is not defined");
    }

    private Properties loadServerProperties(String serverPropertiesFileName) throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // The leading slash makes the name absolute on the classpath instead of relative to
            // this class's package.
            inputStream = getClass().getResourceAsStream("/" + serverPropertiesFileName);
            properties.load(inputStream);
        } finally {
            // Closing in finally releases the stream even when load throws.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return properties;
    }

    @Override
    public Properties[] getConfig(String serviceName) {
        if (INTERCEPTED_SERVICES_VIRTUAL.contains(serviceName)) {
            Properties properties = new Properties();
            properties.put("serviceName", serviceName);
            properties.put("protocol", "rmi");
            // The service URL combines the server name and RMI port loaded in the constructor with
            // the remote control provider invoker path.
            properties.put("serviceUrl", "rmi://" + lsaServerName + ":" + lsaServerRmiport
                    + "/RemoteControlProvider-rmiinvoker");
            properties.put("creatorClass", "cern.japc.ext.remote.RemoteParameterCreator");
            properties.put("serverId", "LsaNext");
            properties.put("topicPrefix", "CERN.LSA.NEXT");
            properties.put("selectorAware", "true");
            properties.put("administrationEnabled", "false");
            properties.put("firstUpdateType", "server");
            properties.put("jmsBrokerList", "failover:(tcp://jms-broker.example:61670?wireFormat.tcpNoDelayEnabled=true)");
            return new Properties[] { properties };
        } else if (INTERCEPTED_SERVICES_META.contains(serviceName)) {
            Properties properties = new Properties();
            properties.put("serviceName", serviceName);
            properties.put("protocol", "rmi");
            properties.put("serviceUrl", "rmi://" + lsaServerName + ":" + lsaServerRmiport
                    + "/LsaMetaDevice-rmiinvoker");
            properties.put("creatorClass", "cern.japc.ext.remote.RemoteParameterCreator");
            properties.put("serverId", "LsaMetaNext");
            properties.put("topicPrefix", "CERN.META.NEXT");
            properties.put("selectorAware", "true");
            properties.put("administrationEnabled", "false");
            properties.put("firstUpdateType", "server");
            properties.put("jmsBrokerList", "failover:(tcp://jms-broker.example:61670?wireFormat.tcpNoDelayEnabled=true)");
            return new Properties[] { properties };
        }
        // An empty array, not null, signals that this lookup does not handle the service.
        return new Properties[0];
    }

    private static String getServerPropertiesFileName() {
        String serverPropertiesFileName;
        // In two-tier mode the lsa.server.properties system property overrides the default file
        // name. Otherwise the file name comes from lsa.server in lowercase, so a value of Next
        // gives lsa-next-server.properties.
        if (EnvironmentResolver.isTwoTier()) {
            serverPropertiesFileName = System.getProperty("lsa.server.properties");
            if (serverPropertiesFileName == null) {
                serverPropertiesFileName = "lsa-next-server.properties";
            }
        } else {
            String server = System.getProperty("lsa.server");
            // With no message, this throws IllegalArgumentException when lsa.server is unset or
            // empty, before toLowerCase could hit null.
            Assert.hasLength(server);
            serverPropertiesFileName = "lsa-" + server.toLowerCase() + "-server.properties";
        }
        return serverPropertiesFileName;
    }
}
