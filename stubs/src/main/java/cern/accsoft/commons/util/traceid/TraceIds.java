// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.traceid;

import cern.accsoft.commons.util.executor.ContextDefinition;
import cern.accsoft.commons.util.executor.ContextForwarder;

/** The trace id of the current thread, and the context definition that carries it into executor threads. */
public final class TraceIds {

    private static final ThreadLocal<String> TRACE_ID = new ThreadLocal<>();

    /** Forwards the submitting thread's trace id to the worker; it never refuses a schedule. */
    public static final ContextDefinition TRACE_ID_CONTEXT_DEFINITION = new ContextDefinition(TraceIdForwarder::new,
            null);

    private TraceIds() {
    }

    private static final class TraceIdForwarder implements ContextForwarder {
        private final String traceId = TRACE_ID.get();

        @Override
        public void setContext() {
            TRACE_ID.set(traceId);
        }

        @Override
        public void clearContext() {
            TRACE_ID.remove();
        }
    }
}
