package cern.lsa.domain.optics;

/**
 * The plane in which an optics element acts (or steers).
 */
public enum ElementPlane {
    /**
     * Declaration order fixes the ordinals, with HORIZONTAL before VERTICAL.
     */
    HORIZONTAL, VERTICAL
}
