package cern.cmw.log.logger;

import java.util.Map;

import org.slf4j.Logger;

/**
 *
 * Enable fluent logging. E.g.:
 * <pre>
 * logger.put("key", "value").info("hello {}", "world");
 * </pre>
 *
 * For ease of use, log statements for all logging levels are also available in the LogBuilder class.
 *
 *
 **/
public interface LogBuilder extends Logger {

    /**
     * Puts all mappings of the given map in the key value map, partially replacing existing values
     * @param mapToPut the mappings to add
     * @return a new instance of this type
     */
    LogBuilder put(Map<String, Object> mapToPut);

    /**
     * Puts the value of type Object in the key value map, partially replacing existing values
     * @param key The key to add
     * @param value The value to add
     * @return a new instance with the mapping added
     */
    LogBuilder put(final String key, final Object value);

    /**
     * This method removes the given key from the key value map
     * @param key The key to remove
     * @return A new instance with the key removed
     */
    LogBuilder remove(String key);
    /**
     * Returns an unmodifiable view of the map of substitutional parameters supplied by the LogBuilder instance
     * @return map of substitutional parameters created from LogBuilder instance
     *
     */
    Map<String,Object> toMap();
}
