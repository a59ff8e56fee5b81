package cern.cmw.util.config;

/**
 * One named setting with its value as read from a {@link Configuration}, or its default.
 */
public abstract class ConfigurationProperty<T> {

    private final String key;
    private final T value;

    /**
     * The value may be null, for example a string property with a null default.
     */
    protected ConfigurationProperty(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public String getValueAsString() {
        // A null value is written as "null".
        return String.valueOf(value);
    }
}
