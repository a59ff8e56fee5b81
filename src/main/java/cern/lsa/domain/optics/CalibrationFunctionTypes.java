package cern.lsa.domain.optics;

/**
 * The kinds of function a {@link Calibration} holds, one function per kind.
 */
public enum CalibrationFunctionTypes {
    /** field as a function of current */
    B_FIELD,
    /** current as a function of field */
    CURRENT
}
