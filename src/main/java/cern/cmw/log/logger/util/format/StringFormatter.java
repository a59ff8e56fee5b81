package cern.cmw.log.logger.util.format;

import java.util.Map;
import java.util.TreeMap;

/**
 * Appends the key values to the message as " key=value" pairs, in key order; an empty map leaves
 * the message as it is.
 */
public enum StringFormatter implements LogFormatter<String> {
    INSTANCE;

    @Override
    public String format(String message, Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return message;
        }
        // A null message yields a result that starts with a space.
        final StringBuilder sb = new StringBuilder(message == null ? "" : message);
        // The TreeMap copy sorts by key, so a null key throws. Example: "msg" with {b=2, a=1}
        // gives "msg a=1 b=2".
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            sb.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
