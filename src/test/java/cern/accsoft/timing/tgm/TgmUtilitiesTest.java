/*
 * Round-trips the cycle tag and supercycle tag encoders of TgmUtilities through their matching
 * getters, checking a fixed bit pattern for each.
 */
package cern.accsoft.timing.tgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The bit layouts of the cycle tag (CYTAG telegram group, read back for beam instance ids) and of the supercycle tag.
 */
class TgmUtilitiesTest {

    @Test
    void cycleTagPacksBasicPeriodGroupValueAndBeamState() {
        int tag = TgmUtilities.encodeCycleTag(1, 5, (byte) 1);
        // In 0x4105 the basic period 5 sits in the low byte, the group value 1 starts at bit 8 and
        // the beam state 1 is at bit 14.
        assertEquals(0x4105, tag);
        assertEquals(5, TgmUtilities.getBPeriodInCycleTag(tag));
        assertEquals(1, TgmUtilities.getGroupValueInCycleTag(tag));
        assertEquals(1, TgmUtilities.getBeamStateInCycleTag(tag));

        // At their largest, 255 and 63 fill the low fourteen bits (0x3fff), while beam state 2
        // sets no bit and reads back as 0.
        int noBeam = TgmUtilities.encodeCycleTag(63, 255, (byte) 2);
        assertEquals(0x3fff, noBeam);
        assertEquals(0, TgmUtilities.getBeamStateInCycleTag(noBeam));
        assertEquals(63, TgmUtilities.getGroupValueInCycleTag(noBeam));
        assertEquals(255, TgmUtilities.getBPeriodInCycleTag(noBeam));
    }

    @Test
    void superCycleTagKeepsLevelsOneToThirtyTwoApartFromTheCount() {
        for (int level : new int[] { 1, 7, 32 }) {
            int tag = TgmUtilities.encodeSCTag(level, 1000);
            assertEquals(level, TgmUtilities.getLevelInSCTag(tag));
            assertEquals(1000, TgmUtilities.getSCCountInSCTag(tag));
        }
        // Level 2 is stored as 1 in the low five bits with the count 3 shifted above them, which
        // is how level 32 still fits.
        assertEquals((3 << 5) | 1, TgmUtilities.encodeSCTag(2, 3));
    }
}
