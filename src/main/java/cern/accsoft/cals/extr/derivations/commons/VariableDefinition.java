/*
 * Read-only view of one derived variable's inputs: its variable infos and constant infos, each
 * available as a set or looked up by its synonym.
 */
package cern.accsoft.cals.extr.derivations.commons;

import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantInfo;
import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantSynonym;

import java.util.Set;

/**
 *
 *
 * Definition of virtual variable
 *
 *
 */
public interface VariableDefinition {
    public Set<VariableInfo> getVariableInfos();

    public VariableInfo getVariableInfo(VariableSynonym variable);

    public Set<ConstantInfo> getConstantInfos();

    public ConstantInfo getConstantInfo(ConstantSynonym constant);

    public String getVariableName();

}
