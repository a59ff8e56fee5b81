/*
 * Loads one Properties set from a classpath resource at construction, first trying the '-dev'
 * variant of the name and otherwise the given location. A missing resource or a read failure is
 * logged at info and leaves the properties empty when ignoreResourcesNotFound is true; otherwise
 * it is rethrown as a RuntimeException.
 */
package cern.accsoft.commons.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This provider will read text properties file, preferring a '-dev' variant of it when present
 */
public class DefaultUserConfigProvider implements UserConfigProvider {

    /**
     * Logs under the AbstractConfig logger name, not this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConfig.class);

    private final Properties params = new Properties();
    private final boolean ignoreResourcesNotFound;


    /**
     * @param location                 resource location, like '/var/config.properties'
     * @param ignoreResourcesNotFound, if true and file not found, it will log info, otherwise
     *                                 will throw exception
     */
    public DefaultUserConfigProvider(String location, boolean ignoreResourcesNotFound) {
        this.ignoreResourcesNotFound = ignoreResourcesNotFound;
        initParams(location);
    }

    private void initParams(String configLocation) {
        Reader reader = null;
        // Stays true when the dev variant was found, so the log names the file actually read.
        boolean devConf = true;
        try {
            InputStream stream = getStreamForDevProperties(configLocation);
            if (stream == null) {
                stream = getClass().getResourceAsStream(configLocation);
                devConf = false;
            }
            if (stream == null) {
                // Turning a missing resource into an IOException routes it through the same
                // ignore-or-throw handling as read errors.
                throw new IOException("Resource not found: " + configLocation);
            }
            // No charset is given, so the platform default decoding applies.
            reader = new InputStreamReader(stream);
            params.load(reader);
            logReadConfigLocation(devConf, configLocation);
        } catch (IOException e) {
            if (ignoreResourcesNotFound) {
                LOGGER.info("Could not load properties from  {}", configLocation, e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.warn("Exception while closing input stream reader ", e);
                }
            }
        }
    }

    private void logReadConfigLocation(boolean devConfiguration, String location) {
        String readConfig = devConfiguration ? getDevLocationFor(location) : location;
        LOGGER.info("Read module configuration from {} file", this.getClass().getResource(readConfig).getPath());
    }

    private InputStream getStreamForDevProperties(String location) {
        String devLocation = getDevLocationFor(location);
        try {
            return getClass().getResourceAsStream(devLocation);
        } catch (NullPointerException e) {
            return null;
        }
    }

    private String getDevLocationFor(String location) {
        // Every literal ".properties" becomes "-dev.properties", so "/var/config.properties" gives
        // "/var/config-dev.properties"; a location without it maps to itself.
        return location.replaceAll("\\.properties", "-dev\\.properties");
    }

    @Override
    public Properties getParams() {
        // Returns the held instance itself, not a copy.
        return params;
    }
}
