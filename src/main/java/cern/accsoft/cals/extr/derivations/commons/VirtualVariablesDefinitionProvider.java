/*
 * Registry contract: the fill methods record a variable's synonym bindings and constants, and
 * getVariableDefinition later assembles them into a definition by variable name.
 */
package cern.accsoft.cals.extr.derivations.commons;

import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.util.Map;
import java.util.function.Function;

public interface VirtualVariablesDefinitionProvider {

    public VariableDefinition getVariableDefinition(String variableName);


    public void fillSynonymsMap(Map<String, String> variablesInfo, Variable variable,
            Function<String, VariableSynonym> function);


    public void fillConstantsMap(Map<String, Double> variablesInfo, Variable variable);
}
