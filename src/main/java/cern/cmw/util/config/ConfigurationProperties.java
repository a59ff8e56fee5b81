/*
 * Gives a component's settings class typed values read from a Configuration. Each register method
 * looks the key up in the configuration, or in the system properties when there is no
 * configuration. It uses the default when the key is absent, wraps the result in a typed property
 * and appends it to the list that getProperties exposes. Registering the same key twice adds two
 * entries.
 */
package cern.cmw.util.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of a component's settings: subclasses register each property once, reading it from the
 * configuration with a default for an absent key.
 */
public abstract class ConfigurationProperties {

    private final List<ConfigurationProperty<?>> properties = new ArrayList<>();

    /**
     * @return every registered property, in registration order
     */
    public List<ConfigurationProperty<?>> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    protected ConfigurationPropertyInt registerInt(Configuration config, String key, int defaultValue) {
        final String text = lookup(config, key);
        int value = defaultValue;
        // Null means the key is in neither the configuration nor the system properties, and only
        // then does the default apply. An empty string is not absent: registerInt throws on it.
        if (text != null) {
            try {
                // Surrounding whitespace is trimmed, so " 42 " gives 42. Text such as "4.2" or
                // "abc" throws and registers nothing.
                value = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Configuration property '" + key + "' is not an integer: " + text, e);
            }
        }
        return add(new ConfigurationPropertyInt(key, value));
    }

    protected ConfigurationPropertyBool registerBool(Configuration config, String key, boolean defaultValue) {
        final String text = lookup(config, key);
        // parseBoolean is true only for "true" in any case, so "yes" or "1" quietly gives false
        // rather than an error.
        return add(new ConfigurationPropertyBool(key, text == null ? defaultValue : Boolean.parseBoolean(text.trim())));
    }

    protected ConfigurationPropertyString registerString(Configuration config, String key, String defaultValue) {
        final String text = lookup(config, key);
        // String values are kept as read, without the trimming done for int and boolean.
        return add(new ConfigurationPropertyString(key, text == null ? defaultValue : text));
    }

    private static String lookup(Configuration config, String key) {
        return config == null ? System.getProperty(key) : config.getProperty(key);
    }

    private <P extends ConfigurationProperty<?>> P add(P property) {
        properties.add(property);
        return property;
    }
}
