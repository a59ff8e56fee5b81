/*
 * Tests how an injection scheme merges injections. Each injection puts its pattern positions at
 * buckets counted from its first bucket. Buckets are merged per ring and counted per beam. The
 * minimum bunch spacing skips spacings of 0.
 */
package cern.lsa.domain.cern.timing.spi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.lsa.domain.cern.timing.enums.RNGI;

import org.junit.jupiter.api.Test;

class LhcInjectionSchemeTest {

    /**
     * Builds a pattern from the positions and spacing, sets it on a configuration with the first
     * bucket, and assigns it to the ring.
     */
    private static LhcInjectionImpl injection(String name, RNGI ring, int firstBucket, int spacing, int... positions) {
        BunchPatternImpl pattern = new BunchPatternImpl(name, "");
        pattern.setBunchPositions(positions);
        pattern.setBunchSpacing(spacing);
        LhcInjectionBunchConfigurationImpl config = new LhcInjectionBunchConfigurationImpl(name, firstBucket);
        config.setBunchPattern(pattern);
        LhcInjectionImpl injection = new LhcInjectionImpl();
        injection.setName(name);
        injection.setNextInjectionRing(ring);
        injection.setBunchConfiguration(config);
        return injection;
    }

    @Test
    void schemeMergesBucketsPerRingAndFindsMinimumSpacing() {
        LhcInjectionSchemeImpl scheme = new LhcInjectionSchemeImpl("25ns_48b");
        // inj2 places positions 11 and 1 from bucket 101, giving buckets 111 and 101 (101 + p -
        // 1); inj1 places 1 and 11 from bucket 1.
        scheme.addInjection(injection("inj2", RNGI.RING_1, 101, 250, 11, 1));
        scheme.addInjection(injection("inj1", RNGI.RING_1, 1, 0, 1, 11));
        scheme.addInjection(injection("inj3", RNGI.RING_2, 1, 100, 1, 2, 3));

        // Positions count from 1 at the first filled bucket.
        assertArrayEquals(new int[] { 1, 11, 101, 111 }, scheme.getPredictedBunchConfiguration(RNGI.RING_1));
        // Ring 1 holds the four merged buckets from inj1 and inj2.
        assertEquals(4, scheme.getNumberOfBunchesB1());
        // Ring 2 holds only inj3's three positions.
        assertEquals(3, scheme.getNumberOfBunchesB2());
        // A spacing of 0 is not a spacing.
        assertEquals(100, scheme.getMinBunchSpacing());

        // This copy has another ring and no positions, yet inj3 is removed, so the match here does
        // not rest on those fields.
        scheme.removeInjection(injection("inj3", RNGI.RING_1, 0, 0));
        assertEquals(0, scheme.getNumberOfBunchesB2());
        // With inj3 gone, the spacings left are 250 and 0; 0 is skipped, so the minimum is 250.
        assertEquals(250, scheme.getMinBunchSpacing());
    }
}
