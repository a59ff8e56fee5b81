/*
 * Tests the knob values builder. build needs a value for every pair of a component and an optic
 * that is named anywhere. A later add for the same pair replaces the earlier value. The built
 * values can be filtered to one optic.
 */
package cern.lsa.domain.settings.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.lsa.domain.settings.KnobValues;

import org.junit.jupiter.api.Test;

class KnobValuesBuilderTest {

    @Test
    void everyComponentNeedsAValueForEveryOptic() {
        // Q2 has INJ but no COLL, so the set is incomplete.
        KnobValuesBuilder builder = new KnobValuesBuilder().addValue("Q1", "INJ", 1.0).addValue("Q1", "COLL", 2.0)
                .addValue("Q2", "INJ", 3.0);
        assertThrows(IllegalArgumentException.class, builder::build);

        // COLL for Q2 is added twice; the later 5.0 replaces 4.0.
        KnobValues values = builder.addValue("Q2", "COLL", 4.0).addValue("Q2", "COLL", 5.0).build();
        assertEquals(5.0, values.getValue("Q2", "COLL"));
        // The filtered values keep only the INJ entries.
        KnobValues injection = values.getKnobValuesForOptic("INJ");
        assertEquals(3.0, injection.getValue("Q2", "INJ"));
        assertFalse(injection.containsValue("Q2", "COLL"));
    }
}
