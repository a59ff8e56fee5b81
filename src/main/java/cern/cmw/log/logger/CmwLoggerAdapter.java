/*
 * Turns a message and its key-value map into a value of type T with the LogFormatter, then hands
 * it on to the subclass's log.
 */
package cern.cmw.log.logger;

import cern.cmw.log.logger.util.format.LogFormatter;

import java.util.Map;

public abstract class CmwLoggerAdapter<T> {

    private final LogFormatter<T> formatter;

    public CmwLoggerAdapter(LogFormatter<T> formatter) {
        this.formatter = formatter;
    }

    public abstract String getName();

    void log(Map<String, Object> keyValues, String message, Level logLevel, Throwable throwable) {
        // Formatting happens before the subclass log call, and level filtering is left to callers.
        final T messageWithKeyValuePairs = this.formatter.format(message, keyValues);
        this.log(messageWithKeyValuePairs, logLevel, throwable);
    }

    public abstract void log(T message, Level logLevel, Throwable throwable);

    public abstract boolean isEnabledFor(Level logLevel);
}
