package cern.japc.spi.adaptation;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;

/**
 * Turns the values read from an underlying parameter into the values of the parameter built on it.
 */
public interface AcquiredParameterValueAdapter {
    /**
     * A ParameterException thrown here reaches asynchronous listeners through exceptionOccured.
     */
    AcquiredParameterValue adaptValueReceived(AcquiredParameterValue value) throws ParameterException;
}
