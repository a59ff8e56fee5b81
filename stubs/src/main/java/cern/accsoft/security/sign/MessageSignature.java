// A small working replacement for a library the project uses but does not hold (cern.accsoft.security.sign).
package cern.accsoft.security.sign;

import java.lang.reflect.Array;

/**
 * Builds the canonical text of a message from its fields, in the order given, as "name=value;" items; that text is
 * what is signed and verified with the chosen algorithm.
 */
public final class MessageSignature {

    private final SignAlgorithmEnum algorithm;
    private final StringBuilder text = new StringBuilder();

    private MessageSignature(SignAlgorithmEnum algorithm) {
        this.algorithm = algorithm;
    }

    public static MessageSignature getInstance(SignAlgorithmEnum algorithm) {
        return new MessageSignature(algorithm);
    }

    /** Appends one field; array values are written element by element. */
    public MessageSignature update(String fieldName, Object value) {
        text.append(fieldName).append('=');
        append(value);
        text.append(';');
        return this;
    }

    private void append(Object value) {
        if (value != null && value.getClass().isArray()) {
            text.append('[');
            for (int i = 0; i < Array.getLength(value); i++) {
                if (i > 0) {
                    text.append(',');
                }
                append(Array.get(value, i));
            }
            text.append(']');
        } else {
            text.append(value);
        }
    }

    /** The message text built so far. */
    public String build() {
        return text.toString();
    }
}
