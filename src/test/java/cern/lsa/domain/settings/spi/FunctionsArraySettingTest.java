/*
 * Tests a functions-array setting on a PS-ring function beam process. A target-only update with no
 * correction keeps both functions in the stored value.
 */
package cern.lsa.domain.settings.spi;

import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.BP_LENGTH;
import static cern.lsa.domain.settings.spi.test.SettingsDomainUtils.BP_PSRING_FUNCTION;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.SettingPartEnum;

import org.junit.jupiter.api.Test;

class FunctionsArraySettingTest {

    @Test
    void targetUpdateWithoutCorrectionKeepsEveryFunctionInTheValue() {
        FunctionsArraySetting setting = new FunctionsArraySetting();
        // The setting needs its beam process before any update.
        setting.setBeamProcess(BP_PSRING_FUNCTION);
        DiscreteFunction first = ValueFactory.createFunction(new double[] { 0, BP_LENGTH }, new double[] { 1, 2 });
        // Each function spans the whole beam process, from 0 to BP_LENGTH.
        DiscreteFunction second = ValueFactory.createFunction(new double[] { 0, BP_LENGTH }, new double[] { 3, 4 });

        // UPDATE_TARGET_NO_CORRECTION writes only the target part.
        setting.updateValue(ValueFactory.createDiscreteFunctionsArray(new DiscreteFunction[] { first, second }),
                SettingPartEnum.UPDATE_TARGET_NO_CORRECTION);

        ImmutableDiscreteFunctionsArray value = (ImmutableDiscreteFunctionsArray) setting.getValue();
        assertEquals(2, value.getFunctionsCount());
        // Point 1 of the second function has y = 4.
        assertEquals(4, value.getFunction(1).getY(1));
    }
}
