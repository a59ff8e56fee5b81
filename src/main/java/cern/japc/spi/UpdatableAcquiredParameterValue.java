package cern.japc.spi;

import cern.japc.ValueHeader;
import cern.japc.ValueStatus;

/**
 * The parts of an acquired value that its producer fills in after creating it.
 */
public interface UpdatableAcquiredParameterValue {
    void setHeader(ValueHeader header);

    void setStatus(ValueStatus status);

    /**
     * Adds one error text per call, alongside the status set above.
     */
    void addAdditionalError(String additionalError);
}
