/*
 * Tests an optics table over a beam process of length 1000. The optic in force at a time is the
 * last one started at or before that time, up to and including the length. Validation reports a
 * single message for each bad table: empty items, start times that do not strictly rise, mixed
 * beam process types, or an item past the length.
 */
package cern.lsa.domain.optics.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.optics.OpticsTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.jupiter.api.Test;

class OpticsTableImplTest {

    /**
     * The third constructor argument is held at 450 for every item.
     */
    private static OpticsTableItemImpl item(String bpType, int time, String optic) {
        return new OpticsTableItemImpl(bpType, time, 450, optic);
    }

    @Test
    void theOpticInForceIsTheLastOneStartedAtOrBeforeTheTime() {
        OpticsTable table = new OpticsTableImpl("RAMP", 1000,
                Arrays.asList(item("RAMP", 0, "INJ"), item("RAMP", 400, "SQ1"), item("RAMP", 1000, "SQ2")));

        assertTrue(table.isValid());
        // SQ1 starts at 400, so at 399.9 INJ is still in force.
        assertEquals("INJ", table.getOpticsTableItemByTime(399.9).getOpticName());
        assertEquals("SQ1", table.getOpticsTableItemByTime(400).getOpticName());
        // A time equal to the length is still inside the table.
        assertEquals("SQ2", table.getOpticsTableItemByTime(1000).getOpticName());
        assertEquals(Arrays.asList("INJ", "SQ1", "SQ2"), table.getOpticNames());
        // Times past the length of 1000 are refused.
        assertThrows(IllegalArgumentException.class, () -> table.getOpticsTableItemByTime(1001));
    }

    @Test
    void aTableIsInvalidWithTheFirstFaultFound() {
        assertEquals(Set.of("No optics provided!"),
                new OpticsTableImpl("RAMP", 1000, Collections.emptyList()).getErrorMessages());
        // Two items at the same 500 ms count as wrong order, so start times must rise strictly.
        assertEquals(Set.of("Wrong order of optic table items detected: 500ms->500ms"), new OpticsTableImpl("RAMP", 1000,
                Arrays.asList(item("RAMP", 500, "A"), item("RAMP", 500, "B"))).getErrorMessages());
        assertEquals(Set.of("Different beam process type names found: RAMP, SQUEEZE"), new OpticsTableImpl("RAMP",
                1000, Arrays.asList(item("RAMP", 0, "A"), item("SQUEEZE", 10, "B"))).getErrorMessages());
        // A single item starting at 1001, after the length of 1000, makes the table invalid.
        assertFalse(new OpticsTableImpl("RAMP", 1000, Arrays.asList(item("RAMP", 1001, "A"))).isValid());
    }
}
