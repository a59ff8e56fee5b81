/*
 * Checks two helpers for rendering data sets. DataPointsObjectsManager looks up an object for a
 * point, trying the point itself first, then its data set, then the default. PointsSelectionModel
 * keeps a contiguous selection of indices and sends an event to its listeners on each change.
 */
package cern.jdve;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.jdve.data.DefaultDataSet;
import cern.jdve.event.DataSetPointsSelectionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RenderingObjectsTest {

    @Test
    void theMostSpecificObjectWins() {
        DefaultDataSet a = new DefaultDataSet("a", new double[] {1, 2});
        DefaultDataSet b = new DefaultDataSet("b", new double[] {1, 2});
        DataPointsObjectsManager manager = new DataPointsObjectsManager();
        // A new manager holds nothing for any data set.
        assertFalse(manager.containsObject(a));

        // Three levels are set: a default for everything, one for data set a, and one for point 1
        // of a.
        manager.setObject("all");
        manager.setObject(a, "a");
        manager.setObject(a, 1, "a1");
        assertEquals("a1", manager.getObject(a, 1));
        assertEquals("a", manager.getObject(a, 0));
        // b has nothing of its own, so its lookup falls back to the default.
        assertEquals("all", manager.getObject(b, 1));
        assertTrue(manager.containsDataPointsObject(a));
        assertFalse(manager.containsDataPointsObject(b));
    }

    @Test
    void selectionSpansBothIndicesInEitherOrderAndIsReported() {
        DefaultDataSet ds = new DefaultDataSet("ds", new double[] {1, 2, 3, 4, 5});
        PointsSelectionModel model = new PointsSelectionModel(ds);
        List<DataSetPointsSelectionEvent> events = new ArrayList<>();
        // The cast assumes every event this model sends is a DataSetPointsSelectionEvent.
        model.addPointsSelectionListener(evt -> events.add((DataSetPointsSelectionEvent) evt));

        // The indices are given in reverse order; the selection still spans 1 to 3 inclusive.
        model.setSelection(3, 1);
        assertArrayEquals(new int[] {1, 2, 3}, model.getSelectedIndices());
        assertTrue(model.isSelectedIndex(2));
        assertFalse(model.isSelectedIndex(4));
        // Clearing sends a second event, whose selection is empty.
        model.clearSelection();

        assertEquals(2, events.size());
        assertArrayEquals(new int[] {1, 2, 3}, events.get(0).getSelection());
        assertEquals(ds, events.get(0).getDataSet());
        assertArrayEquals(new int[0], events.get(1).getSelection());
    }
}
