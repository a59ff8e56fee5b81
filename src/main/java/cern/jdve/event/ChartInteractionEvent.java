package cern.jdve.event;

import cern.jdve.ChartInteractor;
import cern.jdve.utils.DisplayPoint;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Sent by an interactor when the user acted on the chart, with the mouse event and the points concerned.
 */
public class ChartInteractionEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final MouseEvent mouseEvent;
    private final DisplayPoint[] displayPoints;

    public ChartInteractionEvent(ChartInteractor source, MouseEvent mouseEvent) {
        this(source, mouseEvent, new DisplayPoint[0]);
    }

    public ChartInteractionEvent(ChartInteractor source, MouseEvent mouseEvent, DisplayPoint displayPoint) {
        // A null point becomes an empty array, so getDisplayPoint then returns null.
        this(source, mouseEvent, displayPoint == null ? new DisplayPoint[0] : new DisplayPoint[] {displayPoint});
    }

    public ChartInteractionEvent(ChartInteractor source, MouseEvent mouseEvent, DisplayPoint[] displayPoints) {
        super(source);
        this.mouseEvent = mouseEvent;
        // The array is stored without copying and returned as is, so later changes by the caller
        // show in the event.
        this.displayPoints = displayPoints;
    }

    /**
     * False until setAdjusting(true) is called.
     */
    private boolean adjusting;

    /** True while the interaction is still going on (sent before its effect is applied). */
    public boolean isAdjusting() {
        return adjusting;
    }

    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }

    /** The first point concerned, or null. */
    public DisplayPoint getDisplayPoint() {
        return displayPoints.length > 0 ? displayPoints[0] : null;
    }

    public DisplayPoint[] getDisplayPoints() {
        return displayPoints;
    }
}
