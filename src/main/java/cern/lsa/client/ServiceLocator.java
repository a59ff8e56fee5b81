/*
 * Resolves LSA client services by name into Spring beans, choosing between a 2-tier (local, server
 * code in-process) and a 3-tier (remote) setup. The static initializer reads lsa.mode and
 * lsa.disableServiceLocator once, prints the mode and sets the RMI codebase and stack-trace filter
 * properties. The first service lookup builds one shared ApplicationContext lazily: it fills in
 * JDBC, JMS, server and JAPC lookup system properties, then loads the Spring XML files for the
 * chosen mode. Mock beans from MockServiceLocator take precedence over context beans. Mode and
 * disable flag must be set before class load; server, database and lookup properties must be set
 * before the first lookup.
 */
package cern.lsa.client;

import cern.accsoft.commons.util.StringUtils;
import cern.lsa.client.common.spi.EnvironmentResolver;
import cern.lsa.client.common.test.MockServiceLocator;

import com.google.common.collect.Sets;

import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Service locator to get access to the LSA client services. Sets the lsa.stacktraceFilter.patterns system property,
 * which decides which lines of the stack trace shall be removed in client exception, to "cern.*"
 *
 */
public class ServiceLocator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceLocator.class);

    public static final String JDBC_PROPERTIES = "lsa.jdbc.properties";

    public static final String DATABASE_PROPERTY_NAME = "lsa.database";

    public static final String SERVER_PROPERTIES = "lsa.server.properties";

    public static final String SERVER_PROPERTY_NAME = "lsa.server";

    private static final String DISABLE_LSA_SERVICE_LOCATOR = "lsa.disableServiceLocator";

    private static final String SERVER_ID = "server.id";

    private static final String BROKER_LIST = "broker.list";

    @Deprecated
    public static final String MODE_PROPERTY_NAME_OLD = "mode";

    public static final String MODE_PROPERTY_NAME = "lsa.mode";

    public static final String MODE_3_TIER = "3";

    public static final String MODE_2_TIER = "2";

    public static final String MODE_DEFAULT = MODE_3_TIER;

    /**
     * Maps deprecated server names to current ones. resolveAcceleratorNameBasedServerName
     * lowercases lsa.server before looking it up here, so "LN4" becomes "linac4". The "ade" entry
     * maps to itself, which only triggers the deprecation warning.
     */
    static final Map<String, String> DEPRECATED_TO_VALID_LSA_SERVER_NAMES = new HashMap<>();

    /**
     * Accepted lsa.server values after deprecated-name resolution. Each becomes a file name
     * lsa-<name>-server.properties, e.g. "sps" gives lsa-sps-server.properties.
     */
    static final Set<String> LSA_SERVERS;

    /**
     * Exact, case-sensitive lsa.mode values that select 2-tier mode. Anything else, including an
     * unset property, means 3-tier.
     */
    static final Set<String> TWO_TIERS_MODES;

    /**
     * Written only inside synchronized getAppContext; once created it is never replaced.
     */
    private static ApplicationContext applicationContext;

    /**
     * Fixed at class load, so changing lsa.mode afterwards has no effect.
     */
    private static final boolean IS_2TIER;

    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case.
     */
    private static final boolean IS_DISABLED;

    private static final String DEFAULT_NON_PRO_ENV_SERVICE_LOOKUP = "cern.lsa.client.spi.japc.NonproEnvironmentServiceConfigLookup";

    /**
     * Allowed entries for metafactory.service.config.lookups outside production.
     * setupJapcProperties rejects any listed class not in this set.
     */
    private static final Set<String> NON_PRO_ENVIRONMENT_SERVICE_LOOKUPS;

    static {
        DEPRECATED_TO_VALID_LSA_SERVER_NAMES.put("ln4", "linac4");
        DEPRECATED_TO_VALID_LSA_SERVER_NAMES.put("iso", "isolde");
        DEPRECATED_TO_VALID_LSA_SERVER_NAMES.put("ade", "ade");

        LSA_SERVERS = Sets.newHashSet(
                "ad",
                "linac4",
                "ctf",
                "isolde",
                "sps",
                "lhc",
                "ps",
                "psb",
                "leir",
                "next",
                "local",
                "dev",
                "gpn",
                "elena",
                "next-inca",
                "integration"
        );

        TWO_TIERS_MODES = new HashSet<>(Arrays.asList("2", "2t"));

        // Only lsa.mode is read here; an unset value falls back to MODE_DEFAULT ("3"), giving
        // 3-tier.
        IS_2TIER = TWO_TIERS_MODES.contains(System.getProperty(MODE_PROPERTY_NAME, MODE_DEFAULT));

        IS_DISABLED =  Boolean.getBoolean(DISABLE_LSA_SERVICE_LOCATOR);

        // printLsaMode reads IS_2TIER, so it must run after that field is assigned.
        printLsaMode();
        allowDownloadingServerSideCodebaseClasses();
        configureStackTraceFilters();

        NON_PRO_ENVIRONMENT_SERVICE_LOOKUPS = new HashSet<>(Arrays.asList(
                DEFAULT_NON_PRO_ENV_SERVICE_LOOKUP,
                "cern.japc.ext.mockito.internal.factory.MockServiceConfigLookup",
                "cern.japc.ext.inca.impl.config.lookup.IncaNonProConfigLookup",
                "cern.lsa.client.common.spi.japc.LocalServiceConfigLookup",
                "cern.japc.ext.inca.impl.IncaServiceConfigLookup"
        ));
    }

    private ServiceLocator() {
    }

    private static void allowDownloadingServerSideCodebaseClasses() {
        // Set unconditionally at class load, in both modes, lets RMI load classes from codebases
        // announced by the remote side.
        System.setProperty("java.rmi.server.useCodebaseOnly", "false");
    }

    private static void configureStackTraceFilters() {
        String includeOnlyCernPackages = "cern.*";

        System.setProperty("lsa.stacktraceFilter.patterns", includeOnlyCernPackages);
    }

    /**
     * Get service.
     *
     * @param name in format <code>servicePackageName.serviceName</code> or just <code>serviceName</code>
     * @return the service associated with the given name
     */
    public static Object getService(String name) {
        // Checked on every lookup before any parsing, so a disabled locator fails even for names
        // that have mocks.
        validateIsNotDisabled();

        // Only the simple name after the last dot is kept, e.g. "cern.lsa.client.TrimService"
        // gives "TrimService". The package part is ignored, so interfaces sharing a simple name
        // resolve to the same bean. A null name throws NullPointerException.
        int lastDotPos = name.lastIndexOf('.');
        String interfaceClassName = name;
        if (lastDotPos != -1) {
            interfaceClassName = name.substring(lastDotPos + 1);
        }

        return getServiceFromName(interfaceClassName);
    }

    private static void validateIsNotDisabled() {
        if (IS_DISABLED) {
            throw new IllegalStateException("ServiceLocator was disabled with " + DISABLE_LSA_SERVICE_LOCATOR + " system property");
        }
    }

    /**
     * Get service by service interface.
     *
     * @param cls the service interface
     * @param <T> the type of the service
     * @return the service
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> cls) {
        // The cast is unchecked, so a bean of another type surfaces as a ClassCastException where
        // the caller assigns the result.
        return (T) getService(cls.getName());
    }

    /**
     * @return the application context, created on first use
     */
    private static synchronized ApplicationContext getAppContext() {
        // Concurrent first callers build only one context. If creation throws, the field stays
        // null and the next call tries again.
        if (applicationContext == null) {
            applicationContext = createApplicationContext();
        }
        return applicationContext;
    }

    /**
     * Retrieve Spring bean
     *
     * @param interfaceClassName
     * @return
     */
    private static Object getServiceFromName(String interfaceClassName) {
        // the bean name is the interface name
        // starting with a lower case letter
        String beanName = Introspector.decapitalize(interfaceClassName);
        // The bean name comes from Introspector.decapitalize, which lowers only the first letter
        // ("TrimService" gives "trimService"). Names starting with two capitals are left
        // unchanged.
        Object mock = MockServiceLocator.getMockBean(beanName);
        if (mock != null) {
            // a mock has been defined in the MockServiceLocator
            return mock;
        } else if (IS_2TIER) {
            // In 2-tier mode the server implementation bean is returned directly. In 3-tier mode
            // the bean with the "Proxy" suffix is looked up instead, e.g. "trimServiceProxy".
            return getAppContext().getBean(beanName);
        } else {
            // proxified service
            return getAppContext().getBean(beanName + "Proxy");
        }
    }

    private static void printLsaMode() {
        printout("lsa.mode=" + (IS_2TIER ? "2" : "3"));
    }

    /**
     * @return the applicationContext
     */
    private static ApplicationContext createApplicationContext() {
        // Property setup runs first so the system properties are in place before the XML contexts
        // are loaded.
        if (IS_2TIER) {
            // local mode, relies on classes in the server module
            setupJDBCProperties();
            // Only 2-tier mode defaults the JMS server.id and broker.list properties.
            initDefaultJmsProperties();
            setupJapcProperties();
            return initialize2Tiers();
        } else {
            // remote mode
            setupServerProperties();
            setupJapcProperties();
            return initialize3Tiers();
        }
    }

    private static void setupJapcProperties() {
        // the lookup is only configured in non-PRO environments
        if (!EnvironmentResolver.isPro()) {
            // In production nothing is set or checked. If the property is unset, the default
            // non-PRO lookup is used. Otherwise every comma-separated entry must appear in
            // NON_PRO_ENVIRONMENT_SERVICE_LOOKUPS. Entries are not trimmed, so "a, b" is checked
            // as " b".
            if (System.getProperty("metafactory.service.config.lookups") == null) {
                System.setProperty("metafactory.service.config.lookups",
                        DEFAULT_NON_PRO_ENV_SERVICE_LOOKUP);
            } else {
                String providedLookupsCsv = System.getProperty("metafactory.service.config.lookups");
                List<String> providedLookups = Arrays.asList(providedLookupsCsv.split(","));
                // Subset check: two allowed class names joined by a comma pass, while any unknown
                // name throws and stops context creation.
                if (!NON_PRO_ENVIRONMENT_SERVICE_LOOKUPS.containsAll(new HashSet<>(providedLookups))) {
                    String message = String.format(
                            "Wrong value for the system property \"metafactory.service.config.lookups\". " +
                                    "In non-production environment, the application expects one of [%s] to be set for redirection " +
                                    "of virtual and meta services. However, you have set %s",
                            NON_PRO_ENVIRONMENT_SERVICE_LOOKUPS,
                            providedLookupsCsv
                    );
                    throw new RuntimeException(message);
                }
            }
            printout(String.format(
                    "[%s] used to properly configure accesss to virtual and meta devices",
                    System.getProperty("metafactory.service.config.lookups")));
        }
    }


    private static void initDefaultJmsProperties() {
        InputStream inputStream = null;
        try {
            // The leading slash resolves the file from the classpath root, not from this class's
            // package.
            inputStream = ServiceLocator.class.getResourceAsStream("/default-jms.properties");
            if (inputStream == null) {
                throw new IOException("Could not load default-jms.properties from the classpath");
            }

            Properties properties = new Properties();
            properties.load(inputStream);

            // Both properties are set together only when server.id is absent. A user-supplied
            // server.id leaves broker.list as it is, even if broker.list is unset. A key missing
            // from the file makes System.setProperty throw NullPointerException.
            if (!System.getProperties().containsKey(SERVER_ID)) {
                System.setProperty(SERVER_ID, properties.getProperty(SERVER_ID));
                System.setProperty(BROKER_LIST, properties.getProperty(BROKER_LIST));
            }

        } catch (IOException ioException) {
            // A missing resource or a read failure becomes unchecked and aborts context creation,
            // leaving applicationContext null.
            throw new RuntimeException(ioException);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    LOGGER.error("Failed to close input stream", ioException);
                }
            }
        }
    }

    private static void setupJDBCProperties() {
        String database = System.getProperty(DATABASE_PROPERTY_NAME);
        // lsa.database wins and overwrites lsa.jdbc.properties, e.g. "PRO" gives
        // "pro-lsa.jdbc.properties". Otherwise an explicit lsa.jdbc.properties is kept with a
        // deprecation notice. If neither is set, initialize2Tiers supplies the default later.
        if (database != null) {
            System.setProperty(JDBC_PROPERTIES, database.toLowerCase() + "-lsa.jdbc.properties");
        } else if (System.getProperty(JDBC_PROPERTIES) != null) {
            printout("The '" + JDBC_PROPERTIES + "' property has been deprecated. Use '" + DATABASE_PROPERTY_NAME
                    + "' instead with one of values {pro, next, dev, pro-hwc, test}");
        }

        printout(JDBC_PROPERTIES + " = " + System.getProperty(JDBC_PROPERTIES));
    }

    private static void setupServerProperties() {
        String server = System.getProperty(SERVER_PROPERTY_NAME);
        String serverPropsFile = System.getProperty(SERVER_PROPERTIES);

        // lsa.server is used only when lsa.server.properties is unset. An explicit properties file
        // wins, and lsa.server is then ignored even if it is invalid.
        if (server != null && serverPropsFile == null) {
            String serverName = resolveAcceleratorNameBasedServerName(server);

            if (LSA_SERVERS.contains(serverName)) {
                System.setProperty(SERVER_PROPERTIES, "lsa-" + serverName + "-server.properties");

            } else {
                throw new RuntimeException("The required LSA property '" + SERVER_PROPERTY_NAME
                        + "' must be set to one of: " + StringUtils.collectionToCommaDelimitedString(LSA_SERVERS)
                        + ", but it was '" + serverName + "'");
            }
        }

        // The property can still be unset here only when neither lsa.server nor
        // lsa.server.properties was given, so 3-tier mode requires one of them.
        if (System.getProperty(SERVER_PROPERTIES) == null) {
            throw new RuntimeException("The required LSA property '" + SERVER_PROPERTY_NAME
                    + "' was not defined. It must be set to one of: " + StringUtils.collectionToCommaDelimitedString(LSA_SERVERS));
        }

        printout(SERVER_PROPERTIES + " = " + System.getProperty(SERVER_PROPERTIES));
    }

    /**
     * Returns the lowercased name, replaced by its current equivalent when deprecated. The caller
     * checks the result against LSA_SERVERS.
     */
    private static String resolveAcceleratorNameBasedServerName(String server) {
        String serverName = server.toLowerCase();

        if (!DEPRECATED_TO_VALID_LSA_SERVER_NAMES.containsKey(serverName)) {
            return serverName;
        }

        return getCorrespondingAcceleratorName(serverName);
    }

    private static String getCorrespondingAcceleratorName(String deprecatedServerName) {
        String validServerName = DEPRECATED_TO_VALID_LSA_SERVER_NAMES.get(deprecatedServerName);

        LOGGER.warn("Deprecated lsa server name! '{}' was used as a server name instead of the valid one: '{}'. Please note " +
                "that this name will not be supported anymore in the future.", deprecatedServerName, validServerName);
        return validServerName;
    }

    /**
     * @return true if the application is in 2-tiers mode, false otherwise
     */
    public static final boolean isTwoTier() {
        return IS_2TIER;
    }

    private static ApplicationContext initialize2Tiers() {
        // These defaults apply only to properties still unset after setupJDBCProperties. The
        // server properties default to the local server file because this mode loads lsaServer.xml
        // in-process.
        if (System.getProperty(JDBC_PROPERTIES) == null) {
            System.setProperty(JDBC_PROPERTIES, "lsa.jdbc.properties");
        }
        if (System.getProperty(SERVER_PROPERTIES) == null) {
            System.setProperty(SERVER_PROPERTIES, "lsa-local-server.properties");
        }

        try {
            // Loads the server context together with the 2-tier client cache. Any failure is
            // wrapped as unchecked, and the locator keeps no context.
            return new ClassPathXmlApplicationContext(new String[]{"cern/lsa/server/lsaServer.xml",
                    "cern/lsa/client/common/cache/client2tierCacheContext.xml"});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ApplicationContext initialize3Tiers() {
        if (System.getProperty(SERVER_PROPERTIES) == null) {
            System.setProperty(SERVER_PROPERTIES, "lsa.server.properties");
        }

        try {
            // Loads the client cache and the RMI remote context. The error is written to stderr
            // before it is rethrown.
            return new ClassPathXmlApplicationContext(new String[]{"cern/lsa/client/common/cache/clientCacheContext.xml",
                    "cern/lsa/client/spi/rmiRemoteApplicationContext.xml"});
        } catch (Exception exc) {
            System.err.println("Error while loading 3-tier Spring context:");
            exc.printStackTrace(System.err);
            throw new RuntimeException(exc);
        }
    }

    private static void printout(String message) {
        // Writes to stdout rather than LOGGER, so these messages appear whatever the logging
        // configuration.
        System.out.println(message);
    }
}
