/*
 * Checks version numbers packed into an int with two decimal digits per component, and time deltas
 * written from their largest unit.
 */
package cern.cmw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.cmw.util.version.Version;

import org.junit.jupiter.api.Test;

class VersionUtilsTest {

    @Test
    void aVersionTextBecomesTwoDigitsPerComponentCappedAt99() {
        // A suffix after "-" is dropped: 2.9.1 packs as 02 09 01, that is 20901.
        assertEquals(20901, VersionUtils.toInt(new Version("2.9.1-SNAPSHOT")));
        // A component above 99 is capped: 1, 123 and 4 become 1, 99 and 4, giving 19904.
        assertEquals(19904, VersionUtils.toInt(new Version("1.123.4")));
        // Missing components count as 0, so "3" gives 30000.
        assertEquals(30000, VersionUtils.toInt(new Version("3")));
        assertEquals("2.9.1", new Version("2.9.1-SNAPSHOT").toString());
    }

    @Test
    void aTimeDeltaIsShownFromItsLargestUnitWithItsDirection() {
        // Negative deltas end in "ago" and others start with "in"; -61 000 ms is 1 minute and 1
        // second.
        assertEquals("1m 1s ago", TimeUtils.formatTimeDelta(-61_000));
        // Once a unit is shown, every smaller unit follows even at zero: 86 405 000 ms is 1 day
        // and 5 seconds.
        assertEquals("in 1d 0h 0m 5s", TimeUtils.formatTimeDelta(86_405_000));
        // Parts of a second are cut off, so 999 ms shows as 0s.
        assertEquals("in 0s", TimeUtils.formatTimeDelta(999));
    }
}
