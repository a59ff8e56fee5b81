/*
 * Checks the selector helpers against fixed ids: a user-all selector built from a lower-case
 * machine name, the timing domain taken from the part before the dot, and the period and on-change
 * flags of periodic and cycle selectors.
 */
package cern.japc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.factory.SelectorFactory;

import org.junit.jupiter.api.Test;

/** Selector ids: user-all selectors and their timing domain, periodic selectors and their period. */
class SelectorsTest {

    @Test
    void userAllSelectorsAndTimingDomains() {
        Selector all = Selectors.createUserAllSelector("lhc");
        // The lower-case "lhc" comes back upper-cased, with ".USER.ALL" appended.
        assertEquals("LHC.USER.ALL", all.getId());
        assertTrue(Selectors.isUserAllSelector(all));
        // A bare suffix with nothing before it is not a user-all selector.
        assertFalse(Selectors.isUserAllSelector(".USER.ALL"));
        assertEquals("LEI", Selectors.extractTimingDomain(SelectorFactory.newSelector("LEI.USER.XYZ")));
        // An id with no dot has no domain to extract, so extraction throws
        // IllegalArgumentException instead of returning the whole id.
        assertThrows(IllegalArgumentException.class, () -> Selectors.extractTimingDomain("NODOT"));
    }

    @Test
    void periodicSelectorsGiveTheirPeriodAndAreNotOnChange() {
        Selector periodic = SelectorFactory.newSelector(Selector.PERIODIC_16SEC);
        assertTrue(periodic.isPeriodic());
        assertFalse(periodic.isOnChange());
        assertEquals(16000, periodic.getPeriod());

        Selector cycle = SelectorFactory.newSelector("LHC.USER.ALL");
        assertFalse(cycle.isPeriodic());
        assertTrue(cycle.isOnChange());
        // A cycle selector still reports a period of 1000, so check isPeriodic before relying on
        // getPeriod.
        assertEquals(1000, cycle.getPeriod());
    }
}
