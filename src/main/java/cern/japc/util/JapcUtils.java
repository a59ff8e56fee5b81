package cern.japc.util;

import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterValue;
import cern.japc.Selector;

import java.util.Map;
import java.util.Set;

/**
 * A facade for public Japc utilities.
 */
public class JapcUtils {

    /**
     * Set multiple parameters at once.
     */
    public static Map<String, FailSafeParameterValue> setValuesAsync(Map<Parameter, ParameterValue> parameterValues,
            Selector selector) {
        // Uses the default timeout from the japc.async.timeout.ms property, or 60000 ms.
        return JapcAsyncUtils.setValuesAsync(parameterValues, selector);
    }

    /**
     * Set multiple parameters at once.
     */
    public static Map<String, FailSafeParameterValue> setValuesAsync(Map<Parameter, ParameterValue> parameterValues,
            Selector selector, long timoutMs) {
        // Blocks up to timoutMs; timed-out parameters come back holding a timeout exception.
        return JapcAsyncUtils.setValuesAsync(parameterValues, selector, timoutMs);
    }

    /**
     * Get values of multiple parameters at once.
     */
    public static Map<String, FailSafeParameterValue> getValuesAsync(Set<? extends ImmutableParameter> parameters,
            Selector selector) {
        // Uses the default timeout; the call blocks until all replies arrive or the timeout
        // elapses.
        return JapcAsyncUtils.getValuesAsync(parameters, selector);
    }

    /**
     * Get values of multiple parameters at once.
     */
    public static Map<String, FailSafeParameterValue> getValuesAsync(Set<? extends ImmutableParameter> parameters,
            Selector selector, long timeoutMs) {
        // Failures are reported per parameter in the returned map instead of being thrown.
        return JapcAsyncUtils.getValuesAsync(parameters, selector, timeoutMs);
    }

}
