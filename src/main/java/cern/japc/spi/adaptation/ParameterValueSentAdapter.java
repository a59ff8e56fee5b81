package cern.japc.spi.adaptation;

import cern.japc.ParameterValue;

/**
 * Turns a value set on a parameter into the value sent to the underlying parameter or device.
 */
public interface ParameterValueSentAdapter {
    /**
     * Declares no checked exception, so adapting can fail only with unchecked ones.
     */
    ParameterValue adaptValueSent(ParameterValue value);
}
