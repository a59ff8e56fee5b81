package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.sql.Timestamp;

/**
 * This class is used for validation of data within specs.
 * 
 *
 */
public class SpecificationValidation {

    /**
     * Returns the given timestamp, or one minute before now if the given timestamp is later than
     * that.
     */
    protected Timestamp checkSafeTime(Timestamp timestampToCheck) {
        // The cutoff is now minus 60,000 ms, one minute. Any later time, including one in the
        // future, is clamped down to it.
        Timestamp safeTime = new Timestamp(System.currentTimeMillis() - 1000 * 60);
        if (timestampToCheck.after(safeTime)) {
            return safeTime;
        }
        return timestampToCheck;
    }

    /**
     * Checks whether the variable is valid between the given times.
     * 
     */
    protected boolean isVariableValidBetween(Variable variable, Timestamp startTime,
            Timestamp endTime) {
        // Throws a NullPointerException when variable is null.
        if (variable.isValidBetween(startTime, endTime)) {
            return true;

        }
        return false;
    }
}
