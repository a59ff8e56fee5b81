/*
 * Checks that a numeric value group descriptor accepts a maximum that fits in its size in bits and
 * rejects one that does not.
 */
package cern.accsoft.timing.tgm.spi.gdt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.accsoft.timing.tgm.TgmGroupDescriptor;
import cern.accsoft.timing.tgm.TgmIllegalParameterException;

import org.junit.jupiter.api.Test;

class TgmStdGroupDescriptorTest {

    @Test
    void maximumOfAValueGroupMustFitInItsSizeBits() throws Exception {
        // With a size of 4 bits the largest value is 2^4 - 1 = 15. The value 16 needs a fifth bit,
        // so the same arguments with 16 throw.
        TgmStdGroupDescriptor fits = new TgmStdGroupDescriptor("PHASE", "", TgmGroupDescriptor.FORMAT_NUMERIC_VALUE,
                (byte) 4, TgmGroupDescriptor.TREATMENT_AUTO, 0, 15, 0, true);
        assertEquals(15, fits.getMaximumValue());

        assertThrows(TgmIllegalParameterException.class, () -> new TgmStdGroupDescriptor("PHASE", "",
                TgmGroupDescriptor.FORMAT_NUMERIC_VALUE, (byte) 4, TgmGroupDescriptor.TREATMENT_AUTO, 0, 16, 0, true));
    }
}
