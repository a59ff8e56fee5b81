package cern.accsoft.cals.extr.derivations.commons;

/**
 *
 *
 * Definition of variable used in cryo derivations !!!
 *
 *
 */
public interface VariableInfo {

    /**
     * Name of the source variable that feeds the synonym column.
     */
    public String getVariableName();

    /**
     * Column where the derivation is temporary saved
     */
    public VariableSynonym getVariableSynonym();
}
