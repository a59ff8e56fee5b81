package cern.lsa.domain.optics;

/**
 * The kind of an optics element, as the machine model names it.
 */
public enum ElementType {
    /**
     * Reordering these constants changes their ordinals and their natural order.
     */
    DIPOLE, QUADRUPOLE, SEXTUPOLE, OCTUPOLE, KICKER, MONITOR, COLLIMATOR, RF_CAVITY, MARKER
}
