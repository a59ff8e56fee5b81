package cern.japc.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostic tracing: the trace level is a bit mask, read from the system property
 * {@code japc.diag.trace} (0, no tracing, when unset); callers test their bit before tracing.
 */
public final class DiagTrace {
    public static final String TRACE_LEVEL_PROPERTY = "japc.diag.trace";
    private static final Logger LOGGER = LoggerFactory.getLogger(DiagTrace.class);

    private DiagTrace() {
    }

    /**
     * Reads the property on every call. An unset or non-numeric value gives 0, which turns tracing
     * off.
     */
    public static int getTraceLevel() {
        return Integer.getInteger(TRACE_LEVEL_PROPERTY, 0);
    }

    /** Writes the message when the given level bit is set in the trace level. */
    public static void displayTrace(int level, String message) {
        // Any shared bit is enough: with trace level 6, levels 2 and 4 print, but level 1 does
        // not.
        if ((getTraceLevel() & level) != 0) {
            LOGGER.info("[{}] {}", level, message);
        }
    }
}
