/*
 * Immutable wrapper around a non-null string. A subclass stores its value uppercased, and one
 * shared empty instance serves builders as an "unset" marker that isEmpty detects.
 */
package cern.cmw.log.logger.sources;

import java.util.Objects;

public class Field {

    public final String value;

    private static final Uppercase EMPTY = new Uppercase("");

    private Field(String value) {
        Objects.requireNonNull(value);
        this.value = value;
    }

    public boolean isEmpty() {
        return value.length() == 0;
    }

    public static <T extends Field> T empty() {
        return (T) EMPTY;
    }

    public static Field of(String value) {
        return new Field(value);
    }

    public static Uppercase ofUppercase(String value) {
        return new Uppercase(value);
    }

    @Override
    public String toString() {
        return value;
    }

    public static class Uppercase extends Field {
        private Uppercase(String value) {
            // Uppercasing uses the default locale and runs before the superclass null check, so a
            // null value fails here with a NullPointerException.
            super(value.toUpperCase());
        }
    }
}
