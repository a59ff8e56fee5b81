/*
 * Builds executors that carry the submitting side's RBA token, together with the trace id, into
 * worker threads, and that refuse delayed tasks the token would not outlive. Each forwarder and
 * validator looks up the token once, in its constructor, on whichever thread creates it. The
 * forwarder puts that token into the thread-local middle-tier holder and later resets it to null.
 * The validator compares the token's end time with the planned run time, and rejects every
 * repeating schedule outright.
 */
package cern.rba.util.executor;

import cern.accsoft.commons.util.executor.ContextAwareExecutors;
import cern.accsoft.commons.util.executor.ContextDefinition;
import cern.accsoft.commons.util.executor.ContextForwarder;
import cern.accsoft.commons.util.executor.ExecutionValidator;
import cern.accsoft.commons.util.traceid.TraceIds;
import cern.accsoft.security.rba.RBAToken;
import cern.rba.util.holder.MiddleTierRBATokenHolder;
import cern.rba.util.lookup.RbaTokenLookup;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains the {@link ContextDefinition} presenting RBA and the definition of the RBA executors.
 */
public class RbaExecutorsDefinition {
    private static final Logger LOGGER = LoggerFactory.getLogger(RbaExecutorsDefinition.class);

    /**
     * Safety margin added to the planned run time before it is compared with the token's end time.
     */
    private static final long ONE_MINUTE_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public static final ContextDefinition RBA_CONTEXT_DEFINITION = new ContextDefinition(RbaContextForwarder::new,
            RbaExecutionValidator::new);

    /**
     * Combines the RBA context with the trace-id context; the pools built by RbaExecutors all come
     * from this instance.
     */
    public static final ContextAwareExecutors RBA_EXECUTORS = ContextAwareExecutors.withContexts(RBA_CONTEXT_DEFINITION,
            TraceIds.TRACE_ID_CONTEXT_DEFINITION);

    /**
     * This class is used to transfer a RBA token from main thread to an executor thread.
     */
    private static final class RbaContextForwarder implements ContextForwarder {
        private final RBAToken rbaToken;

        RbaContextForwarder() {
            // The token is captured here, so the worker sees the creator's token rather than
            // whatever its own holder has.
            rbaToken = RbaTokenLookup.findRbaToken();
        }

        @Override
        public void setContext() {
            MiddleTierRBATokenHolder.set(rbaToken);
        }

        @Override
        public void clearContext() {
            // The holder is set to null, so a pooled thread does not keep the previous task's
            // token.
            MiddleTierRBATokenHolder.clear();
        }
    }

    private static final class RbaExecutionValidator implements ExecutionValidator {

        private final RBAToken rbaToken;

        RbaExecutionValidator() {
            this.rbaToken = RbaTokenLookup.findRbaToken();
        }

        @Override
        public void validateSchedule(Runnable command, long delay, TimeUnit unit) {
            // Only the delay matters; the task itself is not inspected.
            assertTokenValid(delay, unit);
        }

        @Override
        public <V> void validateSchedule(Callable<V> callable, long delay, TimeUnit unit) {
            assertTokenValid(delay, unit);
        }

        @Override
        public void validateScheduleAtFixedRate(Runnable command, long initialDelay, long period,
                TimeUnit unit) {
            // Throws even when no token was captured, unlike the one-shot checks.
            throw createUnsupportedOperationException();
        }

        @Override
        public void validateScheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
                TimeUnit unit) {
            throw createUnsupportedOperationException();
        }

        private static UnsupportedOperationException createUnsupportedOperationException() {
            return new UnsupportedOperationException("Scheduling a repeated task is not supported as the RBA token will eventually expire");
        }

        /**
         * Throws an {@link IllegalArgumentException} if the captured RBA token expires before the scheduled execution
         * time plus one minute.
         */
        private void assertTokenValid(long delay, TimeUnit unit) {
            // Without a captured token nothing is checked and the schedule is allowed.
            if (rbaToken != null) {
                final long expirationTimeStamp = rbaToken.getEndTime().getTime();
                // Example: with a 30 s delay at time T this gives T+90 s, so a token ending at
                // T+80 s is rejected.
                final long scheduledTimeStamp = System.currentTimeMillis() + unit.toMillis(delay)
                        + ONE_MINUTE_IN_MILLIS;
                final Date scheduledDate = new Date(scheduledTimeStamp);

                LOGGER.debug("RBA Token expires at " + new Date(expirationTimeStamp)
                        + " task scheduled at " + scheduledDate);

                // Equal timestamps pass; only a strictly later run time fails.
                if (scheduledTimeStamp > expirationTimeStamp) {
                    LOGGER.warn("RBA token will not be valid at the execution time. Execution time: {}, token: {}",
                            scheduledDate, rbaToken);
                    throw new IllegalArgumentException(
                            "RBA token will not be valid at the execution time. Execution time: " + scheduledDate + ", token: " + rbaToken);

                }
            }

        }
    }
}
