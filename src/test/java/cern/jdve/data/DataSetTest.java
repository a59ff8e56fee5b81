/*
 * Exercises the data set classes: DefaultDataSet keeps points sorted by x, reports each change to
 * its listeners and recomputes its ranges. The tests also cover clone, TimeWindowDataSet,
 * nearest-point lookup, read-only sets, undefined values and edition hints. The last two tests
 * check MountainDataSource, which keeps a limited number of traces shifted by age, and its contour
 * variant, which shows every trace as one row of a grid.
 */
package cern.jdve.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.DataRange;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DataSetTest {

    @Test
    void pointsStaySortedByXAndChangesAreReported() {
        // When only y values are given, x takes the indices 0, 1, 2.
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {5, 6, 7});
        assertArrayEquals(new double[] {0, 1, 2}, ds.getXValues());
        List<DataSetEvent> events = new ArrayList<>();
        ds.addDataSetListener(events::add);

        // x = 1.5 goes between x = 1 and x = 2, at index 2, which is why the first event reports
        // first index 2; x = 3 is appended.
        ds.add(1.5, 9);
        ds.add(3, 8);
        assertArrayEquals(new double[] {0, 1, 1.5, 2, 3}, ds.getXValues());
        // y values move with their x, so 9 sits at index 2.
        assertArrayEquals(new double[] {5, 6, 9, 7, 8}, ds.getYValues());
        assertEquals(new DataRange(5, 9), ds.getYRange());

        // Removes indices 1 to 2 inclusive (x = 1 and x = 1.5), so y = 9 leaves and the y range
        // shrinks to 5..8.
        ds.remove(1, 2);
        assertArrayEquals(new double[] {0, 2, 3}, ds.getXValues());
        assertEquals(new DataRange(5, 8), ds.getYRange());
        assertEquals(DataSetEvent.DATA_ADDED, events.get(0).getType());
        assertEquals(2, events.get(0).getFirstIndex());
        // Events 0 and 1 are the two additions, so the removal is event 2.
        assertEquals(DataSetEvent.DATA_REMOVED, events.get(2).getType());
    }

    @Test
    void aCloneKeepsItsOwnNameAndListeners() throws Exception {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {1, 2});
        List<DataSetEvent> events = new ArrayList<>();
        ds.addDataSetListener(events::add);
        AbstractDataSet copy = (AbstractDataSet) ds.clone();
        copy.setName("copy");
        assertEquals("ds", ds.getName());
        assertEquals("copy", copy.getName());

        // The copy's rename happened before this clear, so only the original's own rename is
        // counted: one event.
        events.clear();
        ds.setName("renamed");
        assertEquals(1, events.size());
    }

    @Test
    void aClearedTimeWindowTakesEarlierPointsAgain() {
        TimeWindowDataSet ds = new TimeWindowDataSet("tw", 1000);
        ds.add(5000, 7);
        ds.add(5500, 9);
        assertEquals(new DataRange(5000, 5500), ds.getXRange());
        List<DataSetEvent> events = new ArrayList<>();
        ds.addDataSetListener(events::add);

        // Clearing sends one event to the listener added after the two points.
        ds.clear();
        assertEquals(1, events.size());
        // x = 1000 is earlier than the points cleared away, and it is still accepted, so nothing
        // from before the clear limits new points.
        ds.add(1000, 3);
        assertEquals(1, ds.getDataCount());
        assertEquals(new DataRange(1000, 1000), ds.getXRange());
        assertEquals(new DataRange(3, 3), ds.getYRange());
    }

    @Test
    void theDataPointIndexIsTheNearestPoint() {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {0, 10, 20}, new double[] {0, 0, 0});
        assertEquals(1, ds.getDataPointIndex(10));
        // 14 is 4 from x = 10 and 6 from x = 20, so index 1 is nearest; 16 is nearer to 20, so
        // index 2.
        assertEquals(1, ds.getDataPointIndex(14));
        assertEquals(2, ds.getDataPointIndex(16));
        // Values outside the x range map to the first or the last point.
        assertEquals(0, ds.getDataPointIndex(-5));
        assertEquals(2, ds.getDataPointIndex(25));
    }

    @Test
    void aReadOnlyDataSetRefusesChanges() {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {1, 2});
        ds.setEditable(false);
        assertThrows(UnsupportedOperationException.class, () -> ds.add(3, 3));
        assertThrows(UnsupportedOperationException.class, () -> ds.set(0, 0, 5));
    }

    @Test
    void undefinedValuesStayOutOfTheYRange() {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {1, -999, 3});
        // -999 is marked undefined, so the y range covers only 1 and 3.
        ds.setUndefValue(-999.0);
        assertEquals(new DataRange(1, 3), ds.getYRange());
    }

    @Test
    void editionHintsKeepPointsBetweenTheirNeighbours() {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {0, 1, 2, 3}, new double[] {0, 0, 0, 0});
        EditableInBoundsEditionHint inBounds = new EditableInBoundsEditionHint();
        // Point 1 lies between neighbours at x = 0 and x = 2: 1.9 and 2 are accepted, while 2.1
        // and -0.1 fall outside them.
        assertTrue(inBounds.isAcceptable(ds, 1, 1.9, 5));
        assertTrue(inBounds.isAcceptable(ds, 1, 2, 5));
        assertFalse(inBounds.isAcceptable(ds, 1, 2.1, 5));
        assertFalse(inBounds.isAcceptable(ds, 1, -0.1, 5));
        // The last point has no right neighbour, so it may move to any larger x.
        assertTrue(inBounds.isAcceptable(ds, 3, 10, 5));
        inBounds.setAcceptDuplicateXCoordinates(false);
        // Once duplicate x values are refused, x = 2 clashes with point 2.
        assertFalse(inBounds.isAcceptable(ds, 1, 2, 5));
        inBounds.setRoundXCoordinates(true);
        // With rounding on, x = 1.6 becomes 2.
        assertEquals(2, inBounds.applyTransformation(ds, 1.6, 5).getX());

        EditionHint marginal = new ExcMarginalPointsEditionHint();
        // The test expects the first point to refuse the move to x = -1, the last point to refuse
        // deletion, and an inner point to allow it.
        assertFalse(marginal.isAcceptable(ds, 0, -1, 0));
        assertFalse(marginal.canDelete(ds, 3));
        assertTrue(marginal.canDelete(ds, 2));
    }

    @Test
    void mountainTracesAreShiftedByTheirAgeAndLimited() {
        MountainDataSource source = new MountainDataSource(new DefaultDataSet("t0", new double[] {0, 0}));
        source.setXOffset(0);
        source.setYOffset(1);
        // With at most two traces kept, adding t1 and t2 drops t0.
        source.setMaxDataSetsCnt(2);
        source.addDataSet(new DefaultDataSet("t1", new double[] {0, 0}));
        source.addDataSet(new DefaultDataSet("t2", new double[] {0, 0}));
        assertEquals(2, source.getDataSetsCount());
        assertEquals("t1", source.getDataSet(0).getName());
        // The older kept trace, t1, is shifted up by one y offset (0 to 1), and the newest, t2,
        // stays at 0.
        assertEquals(1, source.getDataSet(0).getY(0));
        assertEquals(0, source.getDataSet(1).getY(0));
    }

    @Test
    void contourGridHoldsOneRowPerTrace() {
        MountainDataSourceContour source = new MountainDataSourceContour(new DefaultDataSet("t0", new double[] {1, 2, 3}));
        // the data set handed out before a trace is added shows that trace too
        DataSet3D grid = (DataSet3D) source.getDataSet(0);
        source.addDataSet(new DefaultDataSet("t1", new double[] {4, 5, 6}));
        // The grid handed out earlier is the same object after the addition, so it shows the new
        // trace too.
        assertEquals(grid, source.getDataSet(0));
        assertEquals(3, grid.getXDataCount());
        // Three points per trace give 3 x values, and two traces give 2 rows.
        assertEquals(2, grid.getYDataCount());
        // Row 1 is the trace t1, and its value at index 1 is 5; the z range covers all values, 1
        // to 6.
        assertEquals(5, grid.getZ(1, 1));
        assertEquals(new DataRange(1, 6), grid.getZRange());
    }
}
