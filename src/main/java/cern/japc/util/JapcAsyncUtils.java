package cern.japc.util;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Mappers;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.FailSafeParameterValueImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asynchronous getters and setters. This class <b>blocks</b> until it receives the result of JAPC Get or Set operation,
 * but still <b>performs multiple get, set operations concurrently</b> which performance advantage over serial
 * getters/setters.
 * <p>
 * A timeout will occur to interrupt long-running activities in case the source of parameter misbehaves. The return
 * values will note this fact.
 * 
 */
class JapcAsyncUtils {
    public static final String MSG_ASYNC_SET_TIMEOUT = "Async SET timeout";
    public static final String MSG_ASYNC_GET_TIMEOUT = "Async GET timeout";

    /**
     * System property overriding the default timeout (in milliseconds) of the asynchronous operations.
     */
    public static final String SYSPROP_JAPC_ASYNC_TIMEOUT = "japc.async.timeout.ms";
    /**
     * Sixty seconds, in milliseconds.
     */
    private static final long DEFAULT_JAPC_ASYNC_TIMEOUT = 60000;
    /**
     * Read once when the class loads; changing the system property later has no effect.
     */
    private static final long JAPC_ASYNC_TIMEOUT = Long
            .getLong(SYSPROP_JAPC_ASYNC_TIMEOUT, DEFAULT_JAPC_ASYNC_TIMEOUT);

    private static final Logger LOGGER = LoggerFactory.getLogger(JapcAsyncUtils.class);

    /**
     * Performs an explicit asynchronous GET operation on given input parameters with given selector. The operation will
     * have a timeout of JAPC_ASYNC_TIMEOUT. Any Exception thrown by any JAPC parameter will not
     * abandone processing, and will be recorded for relevant parameter as Exception. You must check the return value
     * map for possible Exception'al values.
     * 
     * @param parameters
     *            the parameters to get values. Type is {@link ImmutableParameter}, so that the caller can provide both
     *            immutable and mutable parameter instances without changing its user interface
     * @param selector
     *            the read selector
     * @return
     *         <ul>
     *         <li>The map of <parameterName, value> where value may be a regular JAPC ParameterValue or
     *         FailSafeParameterValue containg an Exception thrown while processing that given parameter.</li>
     *         <li>The returned Map will NOT be <code>null</code>; parameters whose get() call timed out are reported
     *         with a timeout exception.</li>
     *         </ul>
     */
    public static Map<String, FailSafeParameterValue> getValuesAsync(Set<? extends ImmutableParameter> parameters,
            Selector selector) {
        return getValuesAsync(parameters, selector, JAPC_ASYNC_TIMEOUT);
    }

    /**
     * Performs an explicit asynchronous GET operation on given input parameters with given selector. The operation will
     * have a timeout of timeoutMs milliseconds. Any Exception thrown by any JAPC parameter will not abandone
     * processing, and will be recorded for relevant parameter as Exception'al value. You must check the return value
     * map for possible Exception'al non-conform values.
     * 
     * @param parameters
     *            the parameters to get values. Type is {@link ImmutableParameter}, so that the caller can provide both
     *            immutable and mutable parameter instances without changing its user interface
     * @param selector
     *            the read selector
     * @param timeoutMs
     *            the timeout for operation, after which data is collected from the parameters which responded
     *            "in-time"
     * @return
     *         <ul>
     *         <li>The map of <parameterName, value> where value may be a regular JAPC ParameterValue or
     *         FailSafeParameterValue containg an Exception thrown while processing that given parameter.</li>
     *         <li>The returned Map will NOT be <code>null</code>; parameters whose get() call timed out are reported
     *         with a timeout exception.</li>
     *         </ul>
     * 
     */
    public static Map<String, FailSafeParameterValue> getValuesAsync(Set<? extends ImmutableParameter> parameters,
            Selector selector, long timeoutMs) {
        // Null, empty or null-containing sets are rejected before any request is sent.
        assertArgumentsValidity(parameters);
        logGetParametersIfNecessary(parameters, selector);

        // Requests are issued for all parameters first; only getResponses blocks for the replies.
        JapcResultCollector resultCollector = performGet(parameters, selector, timeoutMs);
        return resultCollector.getResponses();
    }

    private static void assertArgumentsValidity(Set<? extends ImmutableParameter> parameters) {
        Assert.argNotNull(parameters, "parameters");
        Assert.notEmpty(parameters, "parameters");
        Assert.notNullElements(parameters, "parameters");
    }

    private static void logGetParametersIfNecessary(Set<? extends ImmutableParameter> params, Selector selector) {
        // The name list is built only when debug logging is on, to avoid the cost for large sets.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Getting value of " + params.size() + " parameters @ " + selector
                    + "\n");
            for (ImmutableParameter parameter : params) {
                sb.append(parameter.getName()).append('\n');
            }
            LOGGER.debug(sb.toString());
        }
    }

    private static JapcResultCollector performGet(Set<? extends ImmutableParameter> parameters, Selector selector,
            long timeoutMs) {
        // The collector must exist before any request, since replies may arrive on other threads
        // while the loop is still running.
        JapcResultCollector resultCollector = new JapcResultCollector(parameters, timeoutMs, OPERATION.GET);
        for (ImmutableParameter parameter : parameters) {
            performGetSafely(parameter, selector, resultCollector);
        }

        return resultCollector;
    }

    private static void performGetSafely(ImmutableParameter parameter, Selector selector, JapcResultCollector listener) {
        // A synchronous failure is recorded through the same listener path, so it counts down the
        // latch like an asynchronous reply and the parameter appears in the result.
        try {
            parameter.getValue(selector, listener);
        } catch (Exception exception) {
            listener.exceptionOccured(parameter.getName(), exception.getMessage(), new ParameterException(exception));
        }
    }

    /**
     * Performs an explicit asynchronous SET operation on given input parameters with given selector. The operation will
     * have a timeout of JAPC_ASYNC_TIMEOUT. Any Exception thrown by any JAPC parameter will not abandone processing,
     * and will be recorded for relevant parameter as Exception'al values. You must check the return value map for
     * possible Exception'al non-conform values.
     * 
     * @param parameterValues
     *            the map of parameters and corresponding values.
     * @param selector
     *            the write selector
     * @return
     *         <ul>
     *         <li>The map of <parameterName, value> where value may be a regular JAPC ParameterValue or
     *         FailSafeParameterValue containg an Exception thrown while processing that given parameter.</li>
     *         <li>The returned Map will NOT be <code>null</code>; parameters whose set() call timed out are reported
     *         with a timeout exception.</li>
     *         </ul>
     */
    public static Map<String, FailSafeParameterValue> setValuesAsync(Map<Parameter, ParameterValue> parameterValues,
            Selector selector) {
        return setValuesAsync(parameterValues, selector, JAPC_ASYNC_TIMEOUT);
    }

    /**
     * Performs an explicit asynchronous SET operation on given input parameters with given selector. The operation will
     * have a timeout of timoutMs milliseconds. Any Exception thrown by any JAPC parameter will not abandone processing,
     * and will be recorded for relevant parameter as Exception'al values. You must check the return value map for
     * possible Exception'al non-conform values.
     * 
     * @param parameterValues
     *            the map of parameters and corresponding values.
     * @param selector
     *            the write selector
     * @param timoutMs
     *            the timeout for operation, after which data is collected from the parameters which responded
     *            "in-time"
     * @return
     *         <ul>
     *         <li>The map of <parameterName, value> where value may be a regular JAPC ParameterValue or
     *         FailSafeParameterValue containg an Exception thrown while processing that given parameter.</li>
     *         <li>The returned Map will NOT be <code>null</code>; parameters whose set() call timed out are reported
     *         with a timeout exception.</li>
     *         </ul>
     */
    public static Map<String, FailSafeParameterValue> setValuesAsync(Map<Parameter, ParameterValue> parameterValues,
            Selector selector, long timoutMs) {
        // Null map, empty map, null keys and null values are all rejected up front.
        assertArgumentsValidity(parameterValues);
        logSetParametersIfNecessary(parameterValues, selector);

        JapcResultCollector resultCollector = performSet(parameterValues, selector, timoutMs);
        return resultCollector.getResponses();
    }

    private static void assertArgumentsValidity(Map<Parameter, ParameterValue> parameterValues) {
        Assert.argNotNull(parameterValues, "parameterValues");
        // The label differs from the one given to argNotNull.
        Assert.notEmpty(parameterValues, "parametersValues");
        Assert.notNullElements(parameterValues.keySet(), "parameterValues keys");
        Assert.notNullElements(parameterValues.values(), "parameterValues");
    }

    private static void logSetParametersIfNecessary(Map<Parameter, ParameterValue> parameterValues, Selector selector) {
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Setting value of " + parameterValues.size() + " parameters @ "
                    + selector + "\n");
            for (Map.Entry<Parameter, ParameterValue> entry : parameterValues.entrySet()) {
                sb.append(entry.getKey().getName());
                sb.append(": ");
                sb.append(entry.getValue());
                sb.append('\n');
            }
            LOGGER.debug(sb.toString());
        }

    }

    private static JapcResultCollector performSet(Map<Parameter, ParameterValue> parameterValues, Selector selector,
            long timoutMs) {
        // Names come from the map keys; two parameters with the same name collapse into one
        // expected result.
        JapcResultCollector resultCollector = new JapcResultCollector(parameterValues.keySet(), timoutMs,
                OPERATION.SET);
        for (Map.Entry<Parameter, ParameterValue> entry : parameterValues.entrySet()) {
            performSetSafely(entry.getKey(), entry.getValue(), selector, resultCollector);
        }

        return resultCollector;
    }

    private static void performSetSafely(Parameter parameter, ParameterValue value, Selector selector,
            JapcResultCollector resultCollector) {
        try {
            // The collector is the completion listener; a reply or exception counts down the
            // latch.
            parameter.setValue(selector, value, resultCollector);
        } catch (Exception exception) {
            resultCollector.exceptionOccured(parameter.getName(), exception.getMessage(), new ParameterException(
                    exception));
        }

    }

    enum OPERATION {
        GET, SET
    };

    private static Set<String> toParameterNames(Set<? extends ImmutableParameter> parameters) {
        return Mappers.map(parameters).toSetOf(PARAMETER_NAMES);
    }

    private static final Mappers.Mapper<ImmutableParameter, String> PARAMETER_NAMES = new Mappers.Mapper<ImmutableParameter, String>() {
        @Override
        public String map(ImmutableParameter parameter) {
            return parameter.getName();
        }
    };

    private static class JapcResultCollector implements ParameterValueListener {

        private final Set<String> parameterNames;
        private final OPERATION operation;
        private final ConcurrentHashMap<String, FailSafeParameterValue> parameterName2Result;
        private final CountDownLatch resultLatch;
        private final long timeoutMs;

        private JapcResultCollector(Set<? extends ImmutableParameter> parameters, long timeoutMs, OPERATION operation) {
            this.operation = operation;
            // Names are the keys of the result map, so parameters sharing a name share a single
            // result slot.
            this.parameterNames = toParameterNames(parameters);
            this.timeoutMs = timeoutMs;

            this.parameterName2Result = new ConcurrentHashMap<String, FailSafeParameterValue>(parameters.size());
            // One count per parameter; the latch reaches zero once every parameter has reported,
            // including synchronous failures.
            this.resultLatch = new CountDownLatch(parameters.size());
        }

        /**
         * Blocks up to timeoutMs for all replies, then marks every parameter still without a
         * result as failed, so each expected name has an entry unless names are duplicated.
         */
        public Map<String, FailSafeParameterValue> getResponses() {
            try {
                // await returns false on timeout, not an exception.
                if (!this.resultLatch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                    fillException(createTimeoutParameterException());
                }
            } catch (InterruptedException exc) {
                fillException(new ParameterException(exc));
                // The interrupt flag is restored after recording the interruption for parameters
                // still missing results.
                Thread.currentThread().interrupt();
            }

            // defensive
            return new HashMap<String, FailSafeParameterValue>(this.parameterName2Result);
        }

        /*
         * Fills values for parameters which did not record a result yet
         */
        private void fillException(ParameterException exception) {
            Set<String> parametersWithoutValues = findParametersWithMissingResults();
            storeTimeoutExceptions(parametersWithoutValues, exception);
        }

        private void storeTimeoutExceptions(Set<String> parametersWithoutValues, ParameterException timeoutException) {
            for (String parameterWithoutValue : parametersWithoutValues) {
                // All missing parameters share the same exception instance.
                FailSafeParameterValue fspv = new FailSafeParameterValueImpl(parameterWithoutValue, timeoutException);
                // Going through onResponse also counts down the latch, which is harmless after the
                // wait has ended.
                onResponse(parameterWithoutValue, fspv);
            }
        }

        private ParameterException createTimeoutParameterException() {
            String message = (this.operation == OPERATION.GET) ? MSG_ASYNC_GET_TIMEOUT : MSG_ASYNC_SET_TIMEOUT;
            return new ParameterException(new TimeoutException(message));
        }

        private Set<String> findParametersWithMissingResults() {
            Set<String> parametersWithoutValues = new HashSet<String>(this.parameterNames);
            // Whatever has arrived at this moment is kept; only parameters with no entry get the
            // exception.
            parametersWithoutValues.removeAll(this.parameterName2Result.keySet());
            return parametersWithoutValues;
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException pe) {
            LOGGER.error("  Exception for " + parameterName + ": " + pe.getMessage(), pe);
            FailSafeParameterValue fspv = new FailSafeParameterValueImpl(parameterName, pe);

            // A failure counts as a response, so it never causes a timeout on its own.
            onResponse(parameterName, fspv);
        }

        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            if (LOGGER.isDebugEnabled()) {
                if (this.operation == OPERATION.GET) {
                    LOGGER.debug("Received " + parameterName + ": " + value.getValue());
                } else {
                    LOGGER.debug("Set OK - " + parameterName);
                }
            }
            // For SET the value stored is whatever the acquired value carries, not the value that
            // was sent.
            FailSafeParameterValue fspv = new FailSafeParameterValueImpl(parameterName, value.getValue());

            onResponse(parameterName, fspv);
        }

        private void onResponse(String parameterName, FailSafeParameterValue fspv) {
            // A later response for the same name overwrites the earlier one and still counts down
            // the latch.
            this.parameterName2Result.put(parameterName, fspv);
            this.resultLatch.countDown();
        }
    }
}
