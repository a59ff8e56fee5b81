package cern.cmw.util.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Immutable set of configuration values, made by {@link ConfigurationBuilder}. A key that the
 * builder was not given is looked up in the JVM's system properties.
 */
public final class Configuration {

    private final Map<String, String> values;

    Configuration(Map<String, String> values) {
        // The map is copied before wrapping, so later changes to the builder do not reach a built
        // configuration.
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }

    /**
     * @return the value set for the key, else the system property of that name, else null
     */
    public String getProperty(String key) {
        final String value = values.get(key);
        // System properties are read on every call, so changes to them show up here. A key set to
        // null also falls back to them.
        return value != null ? value : System.getProperty(key);
    }

    Map<String, String> getValues() {
        return values;
    }
}
