package cern.accsoft.cals.extr.domain.util;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;

/**
 * Constants shared by the timeseries access code.
 */
public final class TimeseriesAccessConstants {

    /** Thrown where a value type is neither long nor double. */
    public static final DataAccessException VARIABLE_TYPE_EXCEPTION = new DataAccessException(
            DataAccessException.DATA_EXCEPTION, "Variable type is neither long nor double");

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private TimeseriesAccessConstants() {
    }
}
