/*
 * A vertical line at the value X, NaN until first placed, drawn across the plot. A press within
 * GRAB_DISTANCE pixels of the line, or anywhere while there is no value, starts a drag; each press
 * and drag turns the mouse X into data and fires a CursorInteractionEvent. Links are added to both
 * cursors' lists, and setValue carries each new value to linked cursors, which fire their own
 * events.
 */
package cern.jdve.interactor;

import cern.jdve.ChartInteractor;
import cern.jdve.Style;
import cern.jdve.event.CursorInteractionEvent;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical cursor line the user drags along the X axis; each move is reported with the X value.
 * Synchronized cursors follow each other.
 */
public class CursorInteractor extends ChartInteractor {
    /** What the value label shows: the cursor's X, or the X of the nearest data point. */
    public enum CursorValueDisplayMode {
        CURSOR_X, DATA_POINT_X
    }

    /**
     * Tolerance in pixels on each side of the line for grabbing it.
     */
    private static final int GRAB_DISTANCE = 4;
    private final boolean draggable;
    private double value = Double.NaN;
    private Style style = new Style(Color.black);
    private boolean valueLabelVisible;
    private CursorValueDisplayMode displayMode = CursorValueDisplayMode.CURSOR_X;
    private final List<CursorInteractor> synchronizedCursors = new ArrayList<>();

    public CursorInteractor() {
        this(true);
    }

    public CursorInteractor(boolean draggable) {
        this.draggable = draggable;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public int getType() {
        return CURSOR;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setValueLabelVisible(boolean visible) {
        this.valueLabelVisible = visible;
    }

    public void setCursorValueDisplayMode(CursorValueDisplayMode mode) {
        this.displayMode = mode;
    }

    public double getValue() {
        return value;
    }

    /** Moves the cursor to x, and the synchronized cursors with it; each of those tells its own listeners. */
    public void setValue(double x) {
        // Double.compare treats NaN as equal to NaN, unlike ==; the early return also ends the
        // recursion between linked cursors, since a cursor already at x stops here.
        if (Double.compare(x, value) == 0) {
            return;
        }
        value = x;
        if (getChart() != null) {
            getChart().getArea().repaint();
        }
        for (CursorInteractor c : synchronizedCursors) {
            // Skipping cursors already at x avoids a second event for the same move.
            if (Double.compare(x, c.value) != 0) {
                c.setValue(x);
                c.fireChartInteractionEvent(new CursorInteractionEvent(c, null, x));
            }
        }
    }

    public void synchronizeWith(CursorInteractor other, boolean sync) {
        if (sync) {
            synchronizedCursors.add(other);
            other.synchronizedCursors.add(this);
            // Linking moves the other cursor to this one's value, even NaN, without firing an
            // event for that cursor itself.
            other.setValue(value);
        } else {
            synchronizedCursors.remove(other);
            other.synchronizedCursors.remove(this);
        }
    }

    private int cursorPixel() {
        return getCoordinateSystem().xToDisplay(value);
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        // A NaN value means the cursor has not been placed, so any press places it; otherwise the
        // press must be within 4 pixels of the line.
        if (evt.getID() == MouseEvent.MOUSE_PRESSED && draggable
                && (Double.isNaN(value) || Math.abs(evt.getX() - cursorPixel()) <= GRAB_DISTANCE)) {
            setInOperation(true);
            move(evt);
        } else if (evt.getID() == MouseEvent.MOUSE_RELEASED && isInOperation()) {
            setInOperation(false);
        }
    }

    @Override
    public void processMouseMoutionEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation()) {
            move(evt);
        }
    }

    private void move(MouseEvent evt) {
        setValue(getCoordinateSystem().xToData(evt.getX(), true));
        // The event carries the value just set, the same one the linked cursors received.
        fireChartInteractionEvent(new CursorInteractionEvent(this, evt, value));
    }

    @Override
    public void draw(Graphics2D g2) {
        // Nothing is drawn until the cursor has a value.
        if (Double.isNaN(value)) {
            return;
        }
        Rectangle plot = getPlotRect();
        int x = cursorPixel();
        style.drawLine(g2, x, plot.y, x, plot.y + plot.height);
        if (valueLabelVisible) {
            double shown = value;
            // Shows the X of the point at the index the data set gives for the value, and keeps
            // the cursor's own X when that index is out of range.
            if (displayMode == CursorValueDisplayMode.DATA_POINT_X && getChart().getDataSet() != null) {
                cern.jdve.data.DataSet ds = getChart().getDataSet();
                int i = ds.getDataPointIndex(value);
                if (i >= 0 && i < ds.getDataCount()) {
                    shown = ds.getX(i);
                }
            }
            // Formatted like the X axis and drawn with its label renderer, 10 pixels below the top
            // of the plot.
            getChart().getXScale().getLabelRenderer().drawLabel(g2, getChart().getArea(),
                    getChart().formatXValue(shown), x, plot.y + 10);
        }
    }
}
