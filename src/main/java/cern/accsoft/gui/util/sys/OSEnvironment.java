package cern.accsoft.gui.util.sys;

import java.util.Map;
import java.util.Properties;

/**
 * The environment variables of this process.
 */
public final class OSEnvironment {

    private OSEnvironment() {
    }

    /**
     * @return a new set of the environment variables, by name
     */
    public static Properties get() {
        // Each call makes a new snapshot, and changing it never alters the process environment.
        Properties properties = new Properties();
        for (Map.Entry<String, String> e : System.getenv().entrySet()) {
            properties.setProperty(e.getKey(), e.getValue());
        }
        return properties;
    }
}
