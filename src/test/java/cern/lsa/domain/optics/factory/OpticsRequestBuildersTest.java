/*
 * Tests the optics request builders. Each criterion set on a builder is read back by the built
 * request. Lists become sets, and a range includes its upper end. Criteria left unset read as null
 * or false. Build refuses a request that lacks its required criterion.
 */
package cern.lsa.domain.optics.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.lsa.domain.optics.ElementType;
import cern.lsa.domain.optics.ElementsRequest;
import cern.lsa.domain.optics.TwissesRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The builders store each criterion under the key that the request reads it back from. */
class OpticsRequestBuildersTest {

    @Test
    void criteriaSetOnTheBuildersAreReadBackByTheRequests() {
        // QUADRUPOLE is given twice, and the range runs from 10 to 20.
        TwissesRequest twisses = new TwissesRequestBuilder().setOpticName("INJ")
                .setElementTypes(Arrays.asList(ElementType.QUADRUPOLE, ElementType.QUADRUPOLE))
                .setElementPositionRange(10, 20).build();
        assertEquals("INJ", twisses.getOpticName());
        // The duplicate element types collapse into a set of one.
        assertEquals(Collections.singleton(ElementType.QUADRUPOLE), twisses.getElementTypes());
        // The range includes its upper end.
        assertTrue(twisses.getElementPositionRange().contains(20.0));
        // An unset beam reads back as null.
        assertNull(twisses.getBeam());

        // The duplicate id 7 collapses, leaving the set {7, 8}.
        assertEquals(Set.of(7L, 8L), OpticsRequestBuilder.byOpticIds(Arrays.asList(7L, 8L, 7L)).getOpticIds());

        ElementsRequest elements = ElementsRequestBuilder.byLogicalHwName("RQD.A12");
        assertEquals(Collections.singleton("RQD.A12"), elements.getLogicalHwNames());
        // Steering and excludeObsolete default to false.
        assertFalse(elements.getSteering());
        assertFalse(elements.excludeObsolete());
        // The setters chain and flip these flags to true.
        assertTrue(new ElementsRequestBuilder().setSteering().excludeObsolete().build().excludeObsolete());
    }

    @Test
    void aRequestWithoutItsRequiredCriteriaIsRefused() {
        // Builders with no criterion set refuse to build.
        assertThrows(IllegalArgumentException.class, () -> new ElementsRequestBuilder().build());
        assertThrows(IllegalArgumentException.class, () -> new OpticsRequestBuilder().build());
        // Element names alone are not enough: a twiss request also needs an optic name, and the
        // message text is checked exactly.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new TwissesRequestBuilder().setElementNames(Collections.singleton("MQ.12R1")).build());
        assertEquals("Optic name is not specified", e.getMessage());
    }
}
