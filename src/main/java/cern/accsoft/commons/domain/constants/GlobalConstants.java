package cern.accsoft.commons.domain.constants;

/**
 * Contains some physical constants
 *
 */
public class GlobalConstants {

    // in meter per second
    public static final double SPEED_OF_LIGHT = 299792458.0;

    // in eV
    public static final double UNIFIED_ATOMIC_MASS_UNIT = 931494095.4;
}
