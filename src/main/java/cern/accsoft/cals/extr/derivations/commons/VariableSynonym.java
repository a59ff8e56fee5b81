package cern.accsoft.cals.extr.derivations.commons;

/**
 * 
 * 
 * Temporary database columns used for saving derivation process. It is marker interface used to identify all temporary
 * colums used during derivation process
 * 
 * 
 */
public interface VariableSynonym {
    /**
     * Matches the name() of an enum, so enum constants can serve as synonyms.
     */
    public String name();
}
