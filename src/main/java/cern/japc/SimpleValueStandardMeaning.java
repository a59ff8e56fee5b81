package cern.japc;

/**
 * The standard meaning that a value of a simple parameter value may carry.
 */
public enum SimpleValueStandardMeaning {
    /**
     * NONE is the only meaning defined here.
     */
    NONE
}
