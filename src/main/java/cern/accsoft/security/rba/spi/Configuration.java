/*
 * Process-wide RBA client configuration, built once by getInstance and read through getters
 * afterwards. Construction runs initialize, which loads the JAAS login file from the classpath and
 * picks the runtime setup from the rbac.setup system property. It then finds the OS user name,
 * derives the home, keystore and token-cache paths from it, and reads the remote server list from
 * the default login context. Every step throws RuntimeException on failure, so a broken
 * environment shows up on the first getInstance call. prepareContextName maps a caller's login
 * context name to the setup-specific name used in the JAAS file.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.login.LoginPolicy;

import com.sun.security.auth.login.ConfigFile;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform specific configuration.
 * 
 */
public final class Configuration {

    /** Runtime setup. */
    public enum RuntimeSetup { PRO, DEV, TEST, LOCAL }

    private static final Logger LOGGER = LoggerFactory.getLogger(Configuration.class);

    /** This system property overrides the RBAC setup (PRO by default). */
    public static final String SYSTEM_PROPERTY_RBAC_SETUP = "rbac.setup";

    /** This system property switches on/off application timeout feature on the client side. */
    private static final String SYSTEM_PROPERTY_APP_TIMEOUT_ENABLED = "rbac.app-timeout.enabled";

    /** JAAS module does not recognize the current user. */
    private static final String UNKNOWN_USERNAME = "unknown";
    /** Separator between RBAC setup and context name used when computing RBAC context name. */
    private static final String CONTEXT_NAME_SEPARATOR = "-";

    /** Configuration singleton. */
    private static Configuration singleton = null;

    /**
     * Parsed JAAS login file; initLoginServersConfig and callers of getLoginConfiguration look up
     * its entries by the prefixed context names.
     */
    private javax.security.auth.login.Configuration loginConfig;

    private RuntimeSetup runtimeSetup;

    private String username;
    private String userHome;
    private String userKeystore;
    private String tokenCache;
    private boolean appTimeoutEnabled;

    /**
     * Unmodifiable list of the server entries split from the comma-separated server option, in the
     * order they are written.
     */
    private List<String> serversList;

    private String sslKeystoreName;
    private String sslKeystorePass;



    private Configuration() {

        initialize();
    }

    /** Returns singleton instance of this class. Implementation with double-check locking. */
    public static Configuration getInstance() {

        if (singleton != null) return singleton;

        // The first caller creates the instance while holding the class lock; if initialization
        // throws, singleton stays null and the next call tries again.
        synchronized (Configuration.class) {
            if (singleton == null) {
                singleton = new Configuration();
            }
            return singleton;
        }
    }

    public String getUsername() {

        return username;
    }

    public String getUserHome() {

        return userHome;
    }

    public String getUserKeystore() {

        return userKeystore;
    }

    public String getTokenCache() {

        return tokenCache;
    }

    public boolean isAppTimeoutEnabled() {

        return appTimeoutEnabled;
    }

    public RuntimeSetup getRuntimeSetup() {

        return runtimeSetup;
    }

    public List<String> getRemoteServers() {

        return serversList;
    }

    public String getSslKeystoreName() {

        return sslKeystoreName;
    }

    public String getSslKeystorePass() {

        return sslKeystorePass;
    }

    public javax.security.auth.login.Configuration getLoginConfiguration() {

        return loginConfig;
    }

    /** Prepare JAAS login context name. */
    public String prepareContextName(String ctxName) {

        Assert.hasText(ctxName, "Login context name is null/empty");
        // Names are checked and prefixed in trimmed lower case, so ' Default ' becomes 'default'.
        final String ctxNameTrimmed = ctxName.trim().toLowerCase();

        // check if it used an obsolete context name:
        warnUseOfObsoleteContext(ctxNameTrimmed);
        return prepareContextNameImpl(ctxNameTrimmed);
    }

    private static void warnUseOfObsoleteContext(String ctxName) {

        boolean policyCtxName = false;
        for (LoginPolicy policy : LoginPolicy.values()) {
            if (policy.name().equalsIgnoreCase(ctxName)) {
                policyCtxName = true;
                break;
            }
        }
        // Any name that is not a LoginPolicy constant, ignoring case, is reported both to the log
        // and to standard error, but it is still used.
        if (!policyCtxName) {
            LOGGER.warn("RBA login context name '{}' is deprecated --> use instead LoginPolicy enum.", ctxName);
            System.err.println("RBA login context name '" + ctxName + "' is deprecated --> use instead LoginPolicy enum.");
        }
    }

    private String prepareContextNameImpl(String ctxName) {

        // Outside PRO, names with no separator after their first character get the setup prefix.
        // With DEV, 'default' becomes 'dev-default' while 'test-default' is kept; under PRO every
        // name is returned unchanged.
        return (runtimeSetup != RuntimeSetup.PRO && ctxName.indexOf(CONTEXT_NAME_SEPARATOR) <= 0) ?
                runtimeSetup.name().toLowerCase() + CONTEXT_NAME_SEPARATOR + ctxName.toLowerCase() :
                ctxName;
    }

    /** Initialize configuration. */
    private void initialize() {

        // Order matters: the server lookup needs both the login file and the runtime setup, and
        // the directory paths need the user name.
        initLoginConfiguration();

        initRuntimeSetup();

        initCurrentUsername();

        initUserDirectories();

        initLoginServersConfig();
    }

    /** Loads JAAS configuration. */
    private void initLoginConfiguration() {

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The file is looked up through the thread's context class loader, so it must be on that
        // loader's classpath.
        URL url = loader.getResource(Constants.LOGIN_CONFIG_FILE_NAME);
        if (url == null) {
            throw new RuntimeException("RBA login config file not found: " + Constants.LOGIN_CONFIG_FILE_NAME);
        }

        try {
            loginConfig = new ConfigFile(url.toURI());
        } catch (Exception exc) {
            throw new RuntimeException("Failed to load RBA login config file: " + url, exc);
        }
    }

    private void initRuntimeSetup() {

        String setup = System.getProperty(SYSTEM_PROPERTY_RBAC_SETUP);
        if (setup == null) {
            // Writing the default back into the system property lets other code that reads
            // rbac.setup see PRO as well.
            System.setProperty(SYSTEM_PROPERTY_RBAC_SETUP, RuntimeSetup.PRO.name());
            setup = RuntimeSetup.PRO.name();
        }
        // Any value that does not name a RuntimeSetup after trimming and upper-casing, such as
        // 'staging', makes valueOf throw IllegalArgumentException.
        runtimeSetup = RuntimeSetup.valueOf(setup.trim().toUpperCase());

        // Boolean.getBoolean is true only when the property exists and equals 'true', ignoring
        // case; otherwise the feature stays off.
        appTimeoutEnabled = Boolean.getBoolean(SYSTEM_PROPERTY_APP_TIMEOUT_ENABLED);
    }

    private void initCurrentUsername() {

        username = retrieveUsername();
    }

    private void initUserDirectories() {

        String path = System.getProperty("user.home");
        String fileSep = System.getProperty("file.separator");

        // user home may be already the home of the currently logged in user (or may point to some other dir,
        // so rely on the username):
        if (path.indexOf(username) >= 0) {
            // The check is a plain substring match. Example: with user 'alice', user.home
            // '/home/alice' gives '/home/alice/', while '/tmp' takes the else branch and gives
            // '/tmp/alice/'.
            userHome = path + fileSep;
        } else {
            if (!path.endsWith(fileSep)) path += fileSep;
            userHome = path + username + fileSep;
        }
        // The keystore is a file named 'keystore' directly inside the resolved user home.
        userKeystore = userHome + "keystore";

        // initialize tokens cache file:
        String hostname = "";
        try {
            if (InetAddress.getLocalHost() != null) {
                hostname = ("." + InetAddress.getLocalHost().getHostName());
            }
        } catch (UnknownHostException exc) {
            LOGGER.warn("Failed to get hostname: {}", exc.getMessage(), exc);
        }
        // Example: host 'pc1' gives '<userHome>.pc1.rba.cache'; when the host name cannot be
        // resolved, the host part is left out and the file is '<userHome>.rba.cache'.
        tokenCache = userHome + hostname + ".rba.cache";
    }

    private void initLoginServersConfig() {

        String defaultPolicy = LoginPolicy.DEFAULT.name().toLowerCase();
        // Resolves the DEFAULT policy context for the current setup, for example 'dev-default'
        // under DEV.
        String contextName = prepareContextNameImpl(defaultPolicy);
        AppConfigurationEntry[] confEntries = loginConfig.getAppConfigurationEntry(contextName);
        Assert.notEmpty(confEntries, "Login configuration not found for login context: " + contextName);

        String server = null;
        // The first entry with a 'server' option wins. Its SSL keystore options are read from that
        // same entry and stay null if it lacks them.
        for (AppConfigurationEntry entry : confEntries) {
            Map<String, ?> options = entry.getOptions();
            if (options != null && (server = (String) options.get("server")) != null) {
                // fetch SSL keystore info if found (both records should appear in same config):
                sslKeystoreName = (String) options.get("sslKeystoreName");
                sslKeystorePass = (String) options.get("sslKeystorePass");
                break;
            }
        }

        Assert.hasText(server, "Remote servers list not found for login context: " + contextName);
        // Splitting does not trim, so 'h1:8443, h2:8443' keeps the leading space in the second
        // entry.
        serversList = Collections.unmodifiableList(Arrays.asList(server.split(",")));
    }

    private static String retrieveUsername() {

        // Windows is detected by a substring of os.name; every other OS uses the Unix module.
        if (System.getProperty("os.name").indexOf("Windows") != -1) {

            return retrieveUsernameFromModule("com.sun.security.auth.module.NTSystem", "getName");

        } else {

            return retrieveUsernameFromModule("com.sun.security.auth.module.UnixSystem", "getUsername");
        }
    }

    @SuppressWarnings("unchecked")
	private static String retrieveUsernameFromModule(String fullClassName, String methodName) {

        try {
            // Loading the module class by name means only the class for the running platform has
            // to be present.
            Class<?> clazz = Class.forName(fullClassName);
            Method method = clazz.getMethod(methodName, (Class[]) null);
            // Calls the no-argument getter on a fresh instance of the module class.
            String osUsername = (String) method.invoke(clazz.newInstance(), (Object[]) null);

            // make sure username is never null or empty:
            return osUsername != null && !osUsername.isEmpty() ? osUsername.toLowerCase() : UNKNOWN_USERNAME;

        } catch (Exception exc) {
            // Any reflection failure is logged and rethrown, which aborts construction of the
            // configuration.
            LOGGER.error("Failed to retrieve the currently logged in username: {}", exc.getMessage(), exc);
            throw new RuntimeException("Failed to retrieve the currently logged in username: " + exc.getMessage(), exc);
        }
    }
}
