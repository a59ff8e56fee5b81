package cern.lsa.domain.optics;

import cern.accsoft.commons.util.Named;

/**
 * A named magnet calibration: its functions by {@link CalibrationFunctionTypes}.
 */
public interface Calibration extends Named {
}
