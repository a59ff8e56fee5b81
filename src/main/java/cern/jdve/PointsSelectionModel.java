/*
 * Keeps the selected point indices of one data set in a bit set and tells the registered listeners
 * after every change. setSelection replaces the selection with one contiguous range, and
 * clearSelection empties it. Each of them fires a DataSetPointsSelectionEvent that carries the
 * data set and the indices selected after the change. The SelectionHint methods read the same bit
 * set.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.event.DataSetPointsSelectionEvent;
import cern.jdve.event.PointsSelectionListener;
import java.util.BitSet;
import javax.swing.event.EventListenerList;

/**
 * The selected points of one data set; listeners learn each change.
 */
public class PointsSelectionModel implements SelectionHint {
    private final DataSet dataSet;
    /**
     * Bit i is set when point i is selected.
     */
    private final BitSet selected = new BitSet();
    private final EventListenerList listeners = new EventListenerList();

    public PointsSelectionModel(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public DataSet getDataSet() {
        return dataSet;
    }

    public void addPointsSelectionListener(PointsSelectionListener l) {
        listeners.add(PointsSelectionListener.class, l);
    }

    /** Selects the points from index0 to index1 (in either order), replacing the selection. */
    public void setSelection(int index0, int index1) {
        selected.clear();
        // The end bit is exclusive, hence the + 1. E.g. setSelection(5, 2) selects 2, 3, 4 and 5.
        // A negative index makes BitSet throw before any listener is told.
        selected.set(Math.min(index0, index1), Math.max(index0, index1) + 1);
        fireChanged();
    }

    public void clearSelection() {
        selected.clear();
        // Listeners are told even when the selection was already empty.
        fireChanged();
    }

    public boolean isSelectedIndex(int index) {
        // An index above the highest selected one reads false; a negative one throws.
        return selected.get(index);
    }

    @Override
    public boolean isSelected(int index) {
        return isSelectedIndex(index);
    }

    @Override
    public int[] getSelectedIndices() {
        // Indices come in ascending order, in a new array on each call.
        return selected.stream().toArray();
    }

    private void fireChanged() {
        // One event is built per change and passed to all listeners.
        DataSetPointsSelectionEvent evt = new DataSetPointsSelectionEvent(this, dataSet, getSelectedIndices());
        for (PointsSelectionListener l : listeners.getListeners(PointsSelectionListener.class)) {
            l.selectionChanged(evt);
        }
    }
}
