package cern.lsa.domain.cern.optics.ofb;

/**
 * The kind of orbit an {@link OfbReadingSet} holds: a measured one, or a reference that others are
 * compared against.
 */
public enum OfbReadingSetType {
    /**
     * REFERENCE marks the baseline set that MEASURED sets are compared against.
     */
    MEASURED, REFERENCE
}
