package cern.jdve.viewer.event;

import java.util.EventObject;

import cern.jdve.viewer.DataViewer;

/**
 * Tells the listeners of a {@link DataViewer} that its list of views or its current view changed.
 */
public class DataViewerEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** A view was added to the viewer. */
    public static final int VIEW_ADDED = 1;

    /** Another view became the current (shown) one; the list of views is unchanged. */
    public static final int CURRENT_VIEW_CHANGED = 4;

    /**
     * The ids are 1 and 4, not consecutive, so compare with the constants rather than ranges.
     */
    private final int id;

    public DataViewerEvent(DataViewer source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
