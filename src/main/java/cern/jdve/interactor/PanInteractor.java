/*
 * Moves the visible X and Y ranges so the content follows the drag. A press stores the pixel
 * position, sets the move cursor and sets the in-operation flag. Each drag turns the stored and
 * current pixels into data values, shifts both axes by the difference, and stores the current
 * pixel for the next drag. A release clears the flag and the cursor.
 */
package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.CoordinateSystem;
import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Moves the visible window of the X and Y axes with the mouse drag.
 */
public class PanInteractor extends ChartInteractor {
    private int lastX;
    private int lastY;

    public PanInteractor() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public int getType() {
        return PAN;
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
            lastX = evt.getX();
            lastY = evt.getY();
            setInOperation(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
            setInOperation(false);
            setCursor(null);
        }
    }

    @Override
    public void processMouseMoutionEvent(MouseEvent evt) {
        if (evt.getID() != MouseEvent.MOUSE_DRAGGED || !isInOperation()) {
            return;
        }
        CoordinateSystem cs = getCoordinateSystem();
        // If the stored pixel maps to 5 and the current one to 7, dx is -2, so [0, 10] becomes
        // [-2, 8] and the value 5 now sits under the mouse.
        double dx = cs.xToData(lastX, false) - cs.xToData(evt.getX(), false);
        double dy = cs.yToData(lastY, false) - cs.yToData(evt.getY(), false);
        getXAxis().setVisibleRange(getXAxis().getVisibleRange().getMin() + dx, getXAxis().getVisibleRange().getMax() + dx);
        getYAxis().setVisibleRange(getYAxis().getVisibleRange().getMin() + dy, getYAxis().getVisibleRange().getMax() + dy);
        // Storing the current pixel makes each shift cover only the last step; otherwise the
        // distance from the press would be added again on every drag.
        lastX = evt.getX();
        lastY = evt.getY();
    }
}
