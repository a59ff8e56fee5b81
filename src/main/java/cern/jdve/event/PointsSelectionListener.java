package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to point selection changes.
 */
public interface PointsSelectionListener extends EventListener {
    /**
     * The event may be a DataSetPointsSelectionEvent, which also names the data set.
     */
    void selectionChanged(PointsSelectionEvent evt);
}
