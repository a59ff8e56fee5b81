/*
 * A logging variable identified only by its name; equality and hashing rest on that name alone.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

/**
 * A logging variable given only by its name. Two are equal when their names are.
 */
public class NamedVariable implements LoggingVariable {

    private final String loggingName;

    public NamedVariable(String loggingName) {
        // Rejecting null here lets equals and hashCode use the name without null checks.
        if (loggingName == null) {
            throw new IllegalArgumentException("A named variable needs a name");
        }
        this.loggingName = loggingName;
    }

    @Override
    public String getLoggingName() {
        return loggingName;
    }

    @Override
    public boolean equals(Object obj) {
        // Only other NamedVariable instances can be equal, even if another LoggingVariable has the
        // same name.
        return obj instanceof NamedVariable && loggingName.equals(((NamedVariable) obj).loggingName);
    }

    @Override
    public int hashCode() {
        return loggingName.hashCode();
    }

    @Override
    public String toString() {
        return loggingName;
    }
}
