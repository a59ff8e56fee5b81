package cern.lsa.domain.settings;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ValueFactory;

import org.junit.jupiter.api.Test;

/** Joining the pieces of beam process settings into one context function. */
class IntersectionsTest {

    @Test
    void gapBeforeAPieceCutFromInsideABeamProcessIsMarkedInTheGap() {
        DiscreteFunction dest = ValueFactory.createFunction(new double[] { 0, 300 }, new double[] { 1, 2 });
        // The beam process part 200..300 lands at 400..500 in the context, so the offset is 200.
        DiscreteFunction piece = ValueFactory.createFunction(new double[] { 200, 300 }, new double[] { 3, 4 });

        // The offset is added to each x of the piece, so 200..300 becomes 400..500. dest changes
        // in place, and the gap from 300 to 400 gets a NaN point at 350.
        Intersections.concatenateFunctions(dest, piece, 200);

        assertArrayEquals(new double[] { 0, 300, 350, 400, 500 }, dest.toXArray());
        assertArrayEquals(new double[] { 1, 2, Double.NaN, 3, 4 }, dest.toYArray());
    }
}
