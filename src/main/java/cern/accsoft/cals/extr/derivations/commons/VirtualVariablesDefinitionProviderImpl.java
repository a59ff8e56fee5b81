/*
 * Keeps sets of variable infos and constant infos per variable in two maps keyed by variable name.
 * The sets are filled through fillSynonymsMap and fillConstantsMap and are combined on demand into
 * a VariableDefinitionImpl. Calling a fill method again for the same variable replaces its earlier
 * set.
 */
package cern.accsoft.cals.extr.derivations.commons;

import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantInfo;
import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantSynonym;
import cern.accsoft.cals.extr.derivations.lhc.cryo.spi.ConstantInfoImpl;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VirtualVariablesDefinitionProviderImpl implements VirtualVariablesDefinitionProvider {

    private final Map<String, Set<VariableInfo>> variables = new HashMap<>();
    private final Map<String, Set<ConstantInfo>> constants = new HashMap<>();


    @Override
    public VariableDefinition getVariableDefinition(String variableName) {
        // Only the synonyms map decides whether a definition exists, and an unknown name gives
        // null.
        if (variables.containsKey(variableName)) {
            return new VariableDefinitionImpl(variableName, variables.get(variableName), constants.get(variableName));
        } else {
            return null;
        }
    }


    @Override
    public void fillSynonymsMap(Map<String, String> synonyms2Variables, Variable variable,
            Function<String, VariableSynonym> function) {

        Set<VariableInfo> variablesInfo = new HashSet<>();
        // Each entry's key becomes a synonym through the supplied function and its value becomes
        // the variable name; two entries that give an equal name and synonym collapse into one.
        synonyms2Variables.forEach((k, v) -> variablesInfo.add(new VariableInfoImpl(v, function.apply(k))));
        variables.put(variable.getVariableName(), variablesInfo);
    }


    @Override
    public void fillConstantsMap(Map<String, Double> derivationConstants, Variable variable) {
        List<ConstantSynonym> constantsOrderList = createConstantOrderList();
        Set<ConstantInfo> constantsInfo = new HashSet<>();

        for (ConstantSynonym constant : constantsOrderList) {
            // Only keys equal to some ConstantSynonym's toString text are picked up; any other key
            // is ignored.
            if (derivationConstants.containsKey(constant.toString())) {
                ConstantInfo constantInfo =
                        new ConstantInfoImpl(constant, derivationConstants.get(constant.toString()).doubleValue());
                constantsInfo.add(constantInfo);
            }
        }
        constants.put(variable.getVariableName(), constantsInfo);
    }


    private List<ConstantSynonym> createConstantOrderList() {
        return Stream.of(ConstantSynonym.values()).collect(Collectors.toList());
    }
}
