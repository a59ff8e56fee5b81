package cern.cmw.util.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Collects configuration values from property streams, command-line arguments and single
 * settings; a later value for the same key replaces an earlier one.
 */
public final class ConfigurationBuilder {

    private final Map<String, String> values = new HashMap<>();

    private ConfigurationBuilder() {
    }

    public static ConfigurationBuilder newInstance() {
        return new ConfigurationBuilder();
    }

    /**
     * Starts from the values of an existing configuration.
     */
    public static ConfigurationBuilder newInstance(Configuration base) {
        final ConfigurationBuilder builder = new ConfigurationBuilder();
        // Only the values are copied; the base configuration stays unchanged.
        builder.values.putAll(base.getValues());
        return builder;
    }

    /**
     * Reads the stream in java.util.Properties format and closes it.
     */
    public ConfigurationBuilder addStream(InputStream stream) throws IOException {
        // try-with-resources closes the stream even when load throws.
        try (InputStream in = stream) {
            final Properties properties = new Properties();
            properties.load(in);
            // Only entries whose key and value are both strings are taken.
            for (String key : properties.stringPropertyNames()) {
                values.put(key, properties.getProperty(key));
            }
        }
        return this;
    }

    /**
     * Takes every argument of the form key=value or -Dkey=value; other arguments are skipped.
     */
    public ConfigurationBuilder addArguments(String[] args) {
        for (String arg : args) {
            // "-Da=b=c" and "a=b=c" both map "a" to "b=c". "key=" gives an empty value, and
            // "=value" is skipped because eq must be above 0.
            final String setting = arg.startsWith("-D") ? arg.substring(2) : arg;
            final int eq = setting.indexOf('=');
            if (eq > 0) {
                values.put(setting.substring(0, eq), setting.substring(eq + 1));
            }
        }
        return this;
    }

    public ConfigurationBuilder setProperty(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Configuration build() {
        // The builder can still be used after this; each build takes its own copy.
        return new Configuration(values);
    }
}
