package cern.jdve.viewer.event;

import java.util.EventListener;

/**
 * Listens to the changes of a {@link cern.jdve.viewer.DVView}.
 */
public interface DVViewListener extends EventListener {
    /**
     * Called after the data view is already in the panel and in the list.
     */
    void viewChanged(DVViewEvent evt);
}
