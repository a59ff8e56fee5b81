package cern.accsoft.cals.extr.domain.core.utils;

import cern.accsoft.cals.extr.domain.core.constants.VariableDataType;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

import java.sql.Timestamp;
import java.util.List;

/**
 * A Facility class for Parameters Validation
 * 
 */
public class Validation {

    /**
     * Routine verifying that the timestamp to incorporate is really in the past (at least 1 minute before the present
     * time).
     * 
     * @param stamp A Timestamp to be checked
     * @return The same Timestamp if it's older that present time-1minute, or the present time-1minute
     */
    public static Timestamp checkSafeEndTime(Timestamp stamp) {
        // Same one-minute cap as TimeUtil.getSafeTime, but it reads the clock itself. For example,
        // a clock at 120000 ms caps at 60000. A null stamp throws NullPointerException.
        Timestamp safeStamp = new Timestamp(System.currentTimeMillis() - 1 * 60 * 1000);
        if (stamp.after(safeStamp)) {
            return safeStamp;
        }
        return stamp;
    }

    /**
     * Routine verifying that the variable is not null and has the given data type.
     * 
     * @param variable The variable to be checked
     * @param dataType The expected data type
     * @throws DataAccessException if an argument is null or the data type does not match
     */
    public static void checkVariableDataType(Variable variable, VariableDataType dataType)
            throws DataAccessException {
        if (variable == null) {
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "The variable is null!");
        }

        if (dataType == null) {
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "The dataType is null!");
        }

        if (!variable.getVariableDataType().equals(dataType)) {
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "The variable "
                    + variable.getVariableName() + " must be " + dataType + " but is "
                    + variable.getVariableDataType());
        }
    }

    /**
     * Rejects only a null or empty list. The elements are not inspected, so null entries pass.
     */
    public static void checkTimestamps(List<Timestamp> ts) throws DataAccessException {
        if (ts == null || ts.size() < 1) {
            throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, "Timestamps not valid ");
        }
    }

}
