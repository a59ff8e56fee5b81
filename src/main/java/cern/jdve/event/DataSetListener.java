package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to changes of a data set.
 */
public interface DataSetListener extends EventListener {
    /**
     * Called with an event whose source is the data set that changed.
     */
    void dataSetChanged(DataSetEvent evt);
}
