/*
 * Loads the data extraction client's settings once per configuration name and caches them for
 * reuse. getConfigurations first tries a classpath resource bundle named after the argument minus
 * ".properties", and when that bundle is missing it reads the argument as a file path through
 * Properties. Both branches require CLIENT_NAME and APPLICATION_NAME, map the preference keys to
 * DataLocationPreferences, and copy optional keys into a ConfigProperties whose field defaults
 * stand for absent keys. The result is stored in a static Hashtable keyed by the argument, so
 * later calls return the stored object, while a load that throws stores nothing.
 */
package cern.accsoft.cals.extr.client.config;

import cern.accsoft.cals.extr.domain.core.constants.DerivationSelection;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Util class reading the configuration of the data extraction library from a
 * properties file
 */
public class ConfigFileUtils {

    /**
     * Default name used by the no-argument overload; it resolves to the classpath bundle
     * "configuration" or, failing that, a file of this name in the working directory.
     */
    private static final String CONFIGURATION_FILE = "configuration.properties";

    /**
     * Cache shared by all callers and keyed by the exact argument string, so
     * "configuration.properties" and "./configuration.properties" are loaded and stored
     * separately.
     */
    private static Hashtable<String, ConfigProperties> configurations = new Hashtable<String, ConfigProperties>();

    /**
     * Builds and caches the settings on the first call for a name; every later call for that name
     * skips the loading and returns the cached instance.
     */
    public static ConfigProperties getConfigurations(final String configurationfile) {

        if (!configurations.containsKey(configurationfile)) {

            ConfigProperties configProperties = new ConfigProperties();

            boolean fileProperty = false;
            ResourceBundle resource = null;
            try {
                // String.replace removes every occurrence of ".properties", so
                // "configuration.properties" becomes the base name "configuration" for the bundle
                // lookup.
                resource = ResourceBundle.getBundle(configurationfile.replace(".properties", ""));
            } catch (MissingResourceException mre) {
                // A missing bundle is not an error here; it switches the method to reading the
                // argument as a file path.
                fileProperty = true;
            }
            if (fileProperty || resource == null) {
                // properties are read from a properties file not located
                // in the classpath
                Properties properties = new Properties();
                try {
                    // A relative path is resolved against the process working directory, not the
                    // classpath.
                    FileInputStream fIStream = new FileInputStream(configurationfile);
                    properties.load(fIStream);
                    fIStream.close();
                    // Required keys: a missing or empty value throws a RuntimeException, which is
                    // not caught by the IOException handler below and leaves nothing cached.
                    if (properties.getProperty("CLIENT_NAME") != null
                            && !properties.getProperty("CLIENT_NAME").equals("")) {
                        configProperties.setClientName(properties.getProperty("CLIENT_NAME"));
                    } else {
                        throw new RuntimeException("CLIENT_NAME must be set in " 
                                + "the " + configurationfile + " file");
                    }
                    if (properties.getProperty("APPLICATION_NAME") != null
                            && !properties.getProperty("APPLICATION_NAME").equals("")) {
                        configProperties.setApplicationName(properties.getProperty("APPLICATION_NAME"));
                    } else {
                        throw new RuntimeException("APPLICATION_NAME must be set in " 
                                + "the " + configurationfile + " file");
                    }
                    // Legacy names: every LHCLOG value, TEST ones included, maps to LDB_PRO, and
                    // both MEASDB and MESDB spellings map to MDB_PRO; any other value, even an
                    // empty one, throws.
                    if (properties.getProperty("DATASOURCE_PREFERENCES") != null) {
                        DataLocationPreferences dataLocationPreferences = null;
                        if (properties.getProperty("DATASOURCE_PREFERENCES").equals("LHCLOG_PRO_DEFAULT")) {
                            dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                        } else if (properties.getProperty("DATASOURCE_PREFERENCES").equals("LHCLOG_TEST_DEFAULT")) {
                            dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                        } else if (properties.getProperty("DATASOURCE_PREFERENCES").equals("MEASDB_PRO_DEFAULT")
                                || properties.getProperty("DATASOURCE_PREFERENCES").equals("MESDB_PRO_DEFAULT")) {
                            dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                        } else if (properties.getProperty("DATASOURCE_PREFERENCES").equals("LHCLOG_PRO_ONLY")) {
                            dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                        } else if (properties.getProperty("DATASOURCE_PREFERENCES").equals("LHCLOG_TEST_ONLY")) {
                            dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                        } else if (properties.getProperty("DATASOURCE_PREFERENCES").equals("MEASDB_PRO_ONLY")
                                || properties.getProperty("DATASOURCE_PREFERENCES").equals("MESDB_PRO_ONLY")) {
                            dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                        } else {
                            throw new RuntimeException("DATASOURCE_PREFERENCES not recognized."
                                    + " e.g. LHCLOG_PRO_DEFAULT or MESDB_PRO_DEFAULT");
                        }
                        configProperties.setDatasourcePreferences(dataLocationPreferences);
                    }
                    // This key is read after DATASOURCE_PREFERENCES and uses the same setter, so
                    // when both keys are present this one decides the result.
                    if (properties.getProperty("DATA_LOCATION_PREFERENCES") != null) {
                        DataLocationPreferences dataLocationPreferences = null;
                        if (properties.getProperty("DATA_LOCATION_PREFERENCES").equals("LDB_PRO")) {
                            dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                        } else if (properties.getProperty("DATA_LOCATION_PREFERENCES").equals("MDB_PRO")) {
                            dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                        } else if (properties.getProperty("DATA_LOCATION_PREFERENCES").equals("MDB_AND_LDB_PRO")) {
                            dataLocationPreferences = DataLocationPreferences.MDB_AND_LDB_PRO;
                        }
                        configProperties.setDatasourcePreferences(dataLocationPreferences);
                    }
                    if (properties.getProperty("TIMEZONE") != null) {
                        // The text must be a name that LoggingTimeZone.valueOf accepts; otherwise
                        // that call throws and the load fails.
                        configProperties.setTimezone(LoggingTimeZone.valueOf(properties.getProperty("TIMEZONE")));
                    }
                    if (properties.getProperty("FILE_DIRECTORY") != null) {
                        configProperties.setFileDirectory(properties.getProperty("FILE_DIRECTORY"));
                    }
                    // Only the value "false", in any letter case, turns verbose output off;
                    // "False" becomes "FALSE" and matches, while "no" or "0" keep the default
                    // true.
                    if (properties.getProperty("VERBOSE") != null
                            && (properties.getProperty("VERBOSE").toUpperCase()).equals("FALSE")) {
                        configProperties.setVerbose(false);
                    }
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other value sets the flag to false.
                    if (properties.getProperty("UNIX_TIME_OUTPUT") != null) {
                        configProperties
                                .setTimeUnixFormat(Boolean.parseBoolean(properties.getProperty("UNIX_TIME_OUTPUT")));
                    }

                    if (properties.getProperty("CORRECTION_SELECTION") != null) {
                        configProperties.setDerivationSelection(DerivationSelection.valueOf(properties
                                .getProperty("CORRECTION_SELECTION")));
                    }
                    
                    // The text is parsed by TimestampFactory.parseUTCTimestamp and replaces the
                    // time captured when ConfigProperties was created.
                    if (properties.getProperty("CORRECTION_TIME_UTC") != null) {
                    	configProperties.setDerivationTime(TimestampFactory.parseUTCTimestamp((properties.getProperty("CORRECTION_TIME_UTC"))));
                    }

                } catch (IOException e) {
                    // Any IOException from opening or reading the file is wrapped here, so callers
                    // only ever see unchecked exceptions.
                    throw new RuntimeException(configurationfile + " FILE NOT FOUND", e);
                }

            } else {
                // properties are read from properties located in the classpath
                if (resource.containsKey("CLIENT_NAME") && !resource.getString("CLIENT_NAME").equals("")) {
                    configProperties.setClientName(resource.getString("CLIENT_NAME"));
                } else {
                    throw new RuntimeException(
                            "CLIENT_NAME must be set in " + "the " + configurationfile + " file");
                }
                if (resource.containsKey("APPLICATION_NAME") && !resource.getString("APPLICATION_NAME").equals("")) {
                    configProperties.setApplicationName(resource.getString("APPLICATION_NAME"));
                } else {
                    throw new RuntimeException(
                            "APPLICATION_NAME must be set in " + "the " + configurationfile + " file");
                }
                // Same mapping as the file branch, except that LHCLOG_TEST_ONLY is not listed here
                // and so falls through to the exception.
                if (resource.containsKey("DATASOURCE_PREFERENCES")) {
                    DataLocationPreferences dataLocationPreferences = null;
                    if (resource.getString("DATASOURCE_PREFERENCES").equals("LHCLOG_PRO_DEFAULT")) {
                        dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                    } else if (resource.getString("DATASOURCE_PREFERENCES").equals("LHCLOG_TEST_DEFAULT")) {
                        dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                    } else if (resource.getString("DATASOURCE_PREFERENCES").equals("MEASDB_PRO_DEFAULT")
                            || resource.getString("DATASOURCE_PREFERENCES").equals("MESDB_PRO_DEFAULT")) {
                        dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                    } else if (resource.getString("DATASOURCE_PREFERENCES").equals("LHCLOG_PRO_ONLY")) {
                        dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                    } 
                    else if (resource.getString("DATASOURCE_PREFERENCES").equals("MEASDB_PRO_ONLY")
                            || resource.getString("DATASOURCE_PREFERENCES").equals("MESDB_PRO_ONLY")) {
                        dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                    }
                    else {
                        throw new RuntimeException("DATASOURCE_PREFERENCES not recognized."
                                + " e.g. LHCLOG_PRO_DEFAULT or MESDB_PRO_DEFAULT");
                    }
                    configProperties.setDatasourcePreferences(dataLocationPreferences);
                }
                // As in the file branch, this key is applied after DATASOURCE_PREFERENCES and
                // takes precedence over it.
                if (resource.containsKey("DATA_LOCATION_PREFERENCES")) {
                    DataLocationPreferences dataLocationPreferences = null;
                    if (resource.getString("DATA_LOCATION_PREFERENCES").equals("LDB_PRO")) {
                        dataLocationPreferences = DataLocationPreferences.LDB_PRO;
                    } else if (resource.getString("DATA_LOCATION_PREFERENCES").equals("MDB_PRO")) {
                        dataLocationPreferences = DataLocationPreferences.MDB_PRO;
                    } else if (resource.getString("DATA_LOCATION_PREFERENCES").equals("MDB_AND_LDB_PRO")) {
                        dataLocationPreferences = DataLocationPreferences.MDB_AND_LDB_PRO;
                    }
                    configProperties.setDatasourcePreferences(dataLocationPreferences);
                }
                if (resource.containsKey("TIMEZONE")) {
                    configProperties.setTimezone(LoggingTimeZone.valueOf(resource.getString("TIMEZONE")));
                }

                if (resource.containsKey("FILE_DIRECTORY")) {
                    configProperties.setFileDirectory(resource.getString("FILE_DIRECTORY"));
                }

                // Same rule as the file branch: only a case-insensitive "false" clears the flag.
                if (resource.containsKey("VERBOSE") && (resource.getString("VERBOSE").toUpperCase()).equals("FALSE")) {
                    configProperties.setVerbose(false);
                }

                if (resource.containsKey("UNIX_TIME_OUTPUT")) {
                    configProperties.setTimeUnixFormat(Boolean.parseBoolean(resource.getString("UNIX_TIME_OUTPUT")));
                }

                if (resource.containsKey("CORRECTION_SELECTION")) {
                configProperties.setDerivationSelection(DerivationSelection.valueOf(resource
                        .getString("CORRECTION_SELECTION")));
                }
                
                if (resource.containsKey("CORRECTION_TIME_UTC")) {
                	configProperties.setDerivationTime(TimestampFactory.parseUTCTimestamp((resource.getString("CORRECTION_TIME_UTC"))));
                }
                
            }

            // Reached only when no exception was thrown, so a failed load is retried on the next
            // call with the same name.
            configurations.put(configurationfile, configProperties);
        }
        return configurations.get(configurationfile);
    }

    /**
     * Shorthand for loading and caching the default configuration name.
     */
    public static ConfigProperties getConfigurations() {
        return getConfigurations(CONFIGURATION_FILE);
    }
}
