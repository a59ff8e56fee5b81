package cern.lsa.domain.commons.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for invocation loggers.
 */
public class InvocationLogFactory {

    /**
     * Creates a logger with the current invocation ID.
     *
     * @return The logger to use for this invocation.
     */
    public static Logger getLogger() {
        // One logger name per invocation id, e.g. "clientLogging.INVOCATIONID" followed by the
        // UUID text.
        return LoggerFactory.getLogger("clientLogging." + InvocationIdHolder.getId());
    }
}
