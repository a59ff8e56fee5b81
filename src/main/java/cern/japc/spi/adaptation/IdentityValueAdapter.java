/*
 * Returns the same object in both directions, so any change comes from the parameter that uses
 * this adapter. The name it holds appears only in toString.
 */
package cern.japc.spi.adaptation;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;

/**
 * Passes values on unchanged, in both directions.
 */
public class IdentityValueAdapter implements AcquiredParameterValueAdapter, ParameterValueSentAdapter {
    private final String parameterName;

    public IdentityValueAdapter(String parameterName) {
        this.parameterName = parameterName;
    }

    @Override
    public AcquiredParameterValue adaptValueReceived(AcquiredParameterValue value) {
        return value;
    }

    @Override
    public ParameterValue adaptValueSent(ParameterValue value) {
        return value;
    }

    @Override
    public String toString() {
        return "IdentityValueAdapter(" + parameterName + ")";
    }
}
