package cern.jdve.viewer.event;

import java.util.EventListener;

/**
 * Listens to the changes of a {@link cern.jdve.viewer.DataViewer}.
 */
public interface DataViewerListener extends EventListener {
    /**
     * For VIEW_ADDED, getViews() of the source already holds the new view.
     */
    void dataViewerChanged(DataViewerEvent evt);
}
