package cern.jdve.viewer.event;

import java.util.EventObject;

import cern.jdve.viewer.DVView;

/**
 * Tells the listeners of a {@link DVView} that its list of data views changed.
 */
public class DVViewEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** A data view was added to the view. */
    public static final int DATA_VIEW_ADDED = 1;

    /**
     * Only DATA_VIEW_ADDED is declared here as a value for this id; the constructor does not check
     * it.
     */
    private final int id;

    public DVViewEvent(DVView source, int id) {
        super(source);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
