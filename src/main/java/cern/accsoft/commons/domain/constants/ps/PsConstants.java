/*
 * Holds fixed double values for the PS as public static final fields, read directly by other code,
 * with no methods.
 */
package cern.accsoft.commons.domain.constants.ps;

/**
 * Global constants valid for the PS
 *
 */
public class PsConstants {

    public static final double PS_BENDING_RADIUS = 70.079;
    public static final double PS_MACHINE_RADIUS = 100.000;
    public static final double PS_MACHINE_CIRCUMNFERENCE = 628.000;
    public static final double PS_GAMMA_TRANSITION = 6.1;
}
