package cern.cmw.log.logger.util.format;

import java.util.Map;

/**
 * Merges a log message and the logger's key values into the form T that an adapter writes.
 */
public interface LogFormatter<T> {

    /**
     * Implementations choose how to treat a null or empty map.
     */
    T format(String message, Map<String, Object> map);
}
