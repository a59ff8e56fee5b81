/*
 * Log entry with final fields: a message, an optional Throwable and an int level from TRACE (1) to
 * FATAL (6). The constructor rejects any level outside that range, and toString puts the level
 * name in brackets before the message, for example "[WARN]: text".
 */
package cern.lsa.domain.commons.logging;

import java.io.Serializable;

public class LogMessage implements Serializable {

    private static final long serialVersionUID = -5715971782699186715L;

    /** logging level = trace */
    public static final int TRACE = 1;

    /** logging level = debug */
    public static final int DEBUG = 2;

    /** logging level = info */
    public static final int INFO = 3;

    /** logging level = warning */
    public static final int WARN = 4;

    /** logging level = error */
    public static final int ERROR = 5;

    /** logging level = fatal */
    public static final int FATAL = 6;

    public static final String IGNORED_EXCEPTION_PREFIX = "Ignored exception";

    private final String message;

    private final Throwable details;

    private final int level;

    public LogMessage(String msg, int logLevel) {
        // Passes null as the details, so getDetails returns null for messages built this way.
        this(msg, null, logLevel);
    }

    public LogMessage(String msg, Throwable details, int logLevel) {
        // The check works because the six level constants are the consecutive integers 1 to 6; a
        // value such as 0 or 7 throws IllegalArgumentException.
        if (logLevel < TRACE || logLevel > FATAL) {
            throw new IllegalArgumentException("Incorrect log level value!");
        }

        this.message = msg;
        this.details = details;
        this.level = logLevel;
    }

    public Throwable getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "[" + getLogLevelAsString() + "]: " + getMessage();
    }

    /**
     * @return the level as string
     */
    private String getLogLevelAsString() {
        String logLevelStr;
        switch (level) {

        case TRACE:
            logLevelStr = "TRACE";
            break;

        case INFO:
            logLevelStr = "INFO";
            break;

        case WARN:
            logLevelStr = "WARN";
            break;

        case ERROR:
            logLevelStr = "ERROR";
            break;

        case FATAL:
            logLevelStr = "FATAL";
            break;

        // DEBUG has no case of its own; because the constructor limits level to 1 through 6, only
        // level 2 reaches this default branch.
        default:
            logLevelStr = "DEBUG";
            break;
        }

        return logLevelStr;
    }

}
