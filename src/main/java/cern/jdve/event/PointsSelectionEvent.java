package cern.jdve.event;

import java.util.EventObject;

/**
 * Tells that a selection of points changed.
 */
public class PointsSelectionEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int[] selection;

    public PointsSelectionEvent(Object source, int[] selection) {
        super(source);
        // The array is kept as given, and getSelection returns that same array.
        this.selection = selection;
    }

    /** The indices selected now. */
    public int[] getSelection() {
        return selection;
    }
}
