/*
 * Holds fixed double values for the LHC as public static fields, with no state or methods.
 */
package cern.accsoft.commons.domain.constants.lhc;

/**
 * Global constants valid for the LHC
 *
 */
public class LhcConstants {

    public static final double BENDING_RADIUS_LHC = 2803.950;

    /**
     * Equals 2π times MACHINE_RADIUS_LHC: 2π × 4242.892 ≈ 26658.878.
     */
    public static final double MACHINE_CIRCUMFERENCE_LHC = 26658.878;

    public static final double MACHINE_RADIUS_LHC = 4242.89221098378;

    public static final double GAMMA_TRANSITION_LHC = 55.68;

}
