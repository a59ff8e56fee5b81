package cern.jdve.event;

import java.util.EventListener;

/**
 * Listens to changes of a data source.
 */
public interface DataSourceListener extends EventListener {
    /**
     * Called with an event whose source is the data source that changed.
     */
    void dataSourceChanged(DataSourceEvent evt);
}
