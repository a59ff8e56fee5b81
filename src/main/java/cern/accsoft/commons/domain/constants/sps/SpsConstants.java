/*
 * Holds fixed SPS double values as public static fields, with no methods.
 */
package cern.accsoft.commons.domain.constants.sps;

/**
 * Global constants valid for the SPS
 *
 */
public class SpsConstants {

    public static final double SPS_BENDING_RADIUS = 741.256;
    public static final double SPS_MACHINE_RADIUS = 1100.008;
    /**
     * Equals 2π times SPS_MACHINE_RADIUS: 2π × 1100.008 ≈ 6911.554.
     */
    public static final double SPS_MACHINE_CIRCUMFERENCE = 6911.5541;
    public static final double SPS_GAMMA_TRANSITION = 23.4;
}
