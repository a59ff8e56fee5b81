/*
 * Holds a named variable's input variable infos and constant infos, indexed by synonym so each can
 * be fetched directly; the set getters return fresh copies of the stored values.
 */
package cern.accsoft.cals.extr.derivations.commons;

import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantInfo;
import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantSynonym;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class VariableDefinitionImpl implements VariableDefinition {

    private final Map<VariableSynonym, VariableInfo> variableInfos = new HashMap<>();
    private final Map<ConstantSynonym, ConstantInfo> constantInfos = new HashMap<>();

    private final String variableName;


    public VariableDefinitionImpl(String _variableName, Collection<VariableInfo> variables,
            Collection<ConstantInfo> constants) {
        this.variableName = _variableName;

        // Collectors.toMap throws IllegalStateException when two infos share a synonym, so each
        // synonym must appear once per collection; a null collection fails with
        // NullPointerException.
        this.variableInfos
                .putAll(variables.stream().collect(Collectors.toMap(info -> info.getVariableSynonym(), info -> info)));
        this.constantInfos.putAll(
                constants.stream().collect(Collectors.toMap(info -> info.getConstantSynonym(), info -> info)));
    }


    @Override
    public Set<VariableInfo> getVariableInfos() {
        // Copying into a new HashSet lets callers change the returned set without touching this
        // definition's maps.
        return new HashSet<>(variableInfos.values());
    }


    @Override
    public Set<ConstantInfo> getConstantInfos() {
        return new HashSet<>(constantInfos.values());
    }


    @Override
    public String getVariableName() {
        return variableName;
    }


    @Override
    public VariableInfo getVariableInfo(VariableSynonym synonym) {
        // Returns null when no info was registered under the synonym.
        return variableInfos.get(synonym);
    }


    @Override
    public ConstantInfo getConstantInfo(ConstantSynonym constant) {
        return constantInfos.get(constant);
    }
}
