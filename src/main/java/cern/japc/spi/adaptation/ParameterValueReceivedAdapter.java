package cern.japc.spi.adaptation;

import cern.japc.ParameterValue;

/**
 * Turns a value received from a device into the value of the parameter.
 */
public interface ParameterValueReceivedAdapter {
    /**
     * Works on the bare value, without header or status, and declares no checked exception.
     */
    ParameterValue adaptValueReceived(ParameterValue value);
}
