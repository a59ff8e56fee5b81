package cern.lsa.domain.optics;

/**
 * The beams (rings) that an optics element may affect.
 */
public enum BeamEnum {
    /**
     * Declaration order fixes the ordinals and natural order, with B1 before B2.
     */
    B1, B2
}
