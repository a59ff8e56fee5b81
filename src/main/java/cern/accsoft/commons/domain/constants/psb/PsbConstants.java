/*
 * Holds fixed PSB double values as public static fields, with no methods.
 */
package cern.accsoft.commons.domain.constants.psb;

/**
 * Global constants valid for the PSB
 *
 */
public class PsbConstants {

    public static final double PSB_BENDING_RADIUS = 8.238878;
    public static final double PSB_MACHINE_RADIUS = 25.0;
    /**
     * Equals 2π times PSB_MACHINE_RADIUS: 2π × 25.0 ≈ 157.0796.
     */
    public static final double PSB_MACHINE_CIRCUMFERENCE = 157.0796;
    public static final double PSB_GAMMA_TRANSITION = 4.027;
}
