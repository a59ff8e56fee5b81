/*
 * Builds a telegram from raw words and reads a 16-bit value group from it, checking both an
 * in-range value and the fallback to the group's default.
 */
package cern.accsoft.timing.tgm.spi.tgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.timing.tgm.spi.gdt.TgmStdGroup;
import cern.accsoft.timing.tgm.spi.gdt.TgmStdGroupDescriptor;

import org.junit.jupiter.api.Test;

class TgmStdTelegramTest {

    @Test
    void groupValueIsReadFromTheGroupsWordAndOutOfRangeValuesGiveTheDefault() throws Exception {
        // VALUE group of 16 bits, range 0..5000, default 42, number 2: its value is word 2 of the telegram
        TgmStdGroup energy = new TgmStdGroup(
                new TgmStdGroupDescriptor("ENG", "", (byte) 1, (byte) 16, (byte) 3, 0, 5000, 42, true), (byte) 0);
        energy.setGroupNumber((short) 2);
        int[] words = new int[32];
        words[0] = 9;
        // Group number 2 reads words[1], so group numbers count from one, and the value in
        // words[0] must not affect the result.
        words[1] = 3750;
        assertEquals(3750, new TgmStdTelegram(words).getGroupValue(energy));

        // 6000 is above the range's upper bound of 5000, so the default 42 comes back instead.
        words[1] = 6000;
        assertEquals(42, new TgmStdTelegram(words).getGroupValue(energy));
    }
}
