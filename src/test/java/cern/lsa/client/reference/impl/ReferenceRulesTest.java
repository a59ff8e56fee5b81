/*
 * Checks two reference rules: which timing users the mapping change detector reports between
 * successive user-to-context mappings, and how selectors are standardized, widened to ALL or
 * refused.
 */
package cern.lsa.client.reference.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.factory.SelectorFactory;
import cern.lsa.client.reference.ReferenceConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Which timing users changed context, and which selectors the reference controller accepts. */
class ReferenceRulesTest {

    @Test
    void mappingChangesAreChangedDisappearedAndAppearedUsersAndOlderUpdatesAreIgnored() {
        // The detector keeps the mapping it last accepted, so each call is compared with that one.
        LsaMappingChangeDetector detector = new LsaMappingChangeDetector();
        // The first mapping, at time 10, is the baseline and reports no changes.
        assertTrue(detector.processNewMappings(Map.of("LHC.USER.A", "ctx1", "LHC.USER.B", "ctx2"), 10)
                .getLsaMappingChanges().isEmpty());

        Map<String, String> expected = new HashMap<>();
        // A user whose context changed is reported with its new context.
        expected.put("LHC.USER.A", "ctx3");
        // A user missing from the new mapping is reported with a null context.
        expected.put("LHC.USER.B", null);
        // A user that first appears is reported with its context.
        expected.put("LHC.USER.C", "ctx4");
        assertEquals(expected, detector.processNewMappings(Map.of("LHC.USER.A", "ctx3", "LHC.USER.C", "ctx4"), 20)
                .getLsaMappingChanges());

        // Time 15 is older than the accepted 20, so this mapping is ignored even though user A's
        // context differs.
        assertTrue(detector.processNewMappings(Map.of("LHC.USER.A", "ctx9"), 15).getLsaMappingChanges().isEmpty());
    }

    @Test
    void selectorsAreStandardizedOrRejected() {
        // A null selector becomes the non-multiplexed selector.
        assertSame(ReferenceConstants.NON_MUX_SELECTOR, ReferenceUtils.checkAndStandardize(null));
        assertEquals("SPS.USER.MD1", ReferenceUtils.checkAndStandardize(SelectorFactory.newSelector("SPS.USER.MD1")).getId());
        // SPS.USER.MD1 widens to SPS.USER.ALL.
        assertEquals("SPS.USER.ALL", ReferenceUtils.toAllSelector(SelectorFactory.newSelector("SPS.USER.MD1")).getId());
        // The ALL user maps back to the non-multiplexed selector.
        assertSame(ReferenceConstants.NON_MUX_SELECTOR, ReferenceUtils.convertLsaUserToStandardSelector("SPS.USER.ALL"));
        // A lower-case id is refused rather than upper-cased.
        assertThrows(IllegalArgumentException.class,
                () -> ReferenceUtils.checkAndStandardize(SelectorFactory.newSelector("sps.user.md1")));
    }
}
