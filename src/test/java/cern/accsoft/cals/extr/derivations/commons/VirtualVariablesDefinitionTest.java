/*
 * Checks that a virtual variable's definition is built from the synonym map and the constants map
 * filled in for it, and that an unknown name gives null.
 */
package cern.accsoft.cals.extr.derivations.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cern.accsoft.cals.extr.derivations.lhc.cryo.ConstantSynonym;
import cern.accsoft.cals.extr.derivations.lhc.cryo.CryoSynonym;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VirtualVariablesDefinitionTest {

    /** A virtual variable's definition holds its synonym variables and the constants named by a synonym. */
    @Test
    void definitionJoinsSynonymsAndKnownConstants() {
        Variable virtual = new Variable.VariableBuilder().setVariableName("QRL.VIRTUAL").build();
        VirtualVariablesDefinitionProviderImpl provider = new VirtualVariablesDefinitionProviderImpl();
        Map<String, String> synonyms = new HashMap<>();
        synonyms.put("T1", "QRL.TT821");
        // The synonym keys are turned into CryoSynonym constants through valueOf, so "T1" must be
        // spelled exactly like an enum constant.
        provider.fillSynonymsMap(synonyms, virtual, CryoSynonym::valueOf);
        Map<String, Double> constants = new HashMap<>();
        constants.put("QS", 12.5);
        // "UNKNOWN" names no ConstantSynonym; the size check further down expects only QS to end
        // up in the definition.
        constants.put("UNKNOWN", 1.0);
        provider.fillConstantsMap(constants, virtual);

        VariableDefinition definition = provider.getVariableDefinition("QRL.VIRTUAL");
        assertEquals("QRL.TT821", definition.getVariableInfo(CryoSynonym.T1).getVariableName());
        assertEquals(12.5, definition.getConstantInfo(ConstantSynonym.QS).getValue());
        assertEquals(1, definition.getConstantInfos().size());
        // No definition was filled for "OTHER", so the lookup gives null rather than an empty
        // definition.
        assertNull(provider.getVariableDefinition("OTHER"));
    }
}
