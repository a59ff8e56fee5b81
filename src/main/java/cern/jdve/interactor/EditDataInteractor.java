package cern.jdve.interactor;

import cern.jdve.ChartDataPicker;
import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.DisplayPoint;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Moves a data point with the mouse: a press picks the nearest point of a data set the chart's
 * edition manager lets edit (and selects it), dragging moves it on screen and a release writes
 * the new coordinates into the data set, if its edition hint accepts them. Listeners learn each
 * drag and the release, with the moved point.
 */
public class EditDataInteractor extends ChartInteractor {
    public static final int TYPE = 204;
    /**
     * Only points within this many pixels of the press can be moved.
     */
    private static final int PICK_DISTANCE = 6;
    private DisplayPoint point;

    public EditDataInteractor() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    /** The nearest editable point within the pick distance, or null. */
    DisplayPoint pick(int x, int y) {
        // Hidden renderers and data sets that the edition manager rejects are skipped. The closest
        // remaining point on screen wins; on equal distance the earlier renderer keeps it, because
        // only a strictly smaller distance replaces it.
        ChartDataPicker picker = new ChartDataPicker(x, y, PICK_DISTANCE);
        DisplayPoint best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ChartRenderer r : getChart().getRenderers()) {
            DisplayPoint p = r.isVisible() ? r.getDisplayPoint(picker) : null;
            if (p != null && getChart().getEditionManager().isEditable(p.getDataSet())) {
                double d = picker.computeDistance(p.getXCoord(), p.getYCoord(), x, y);
                if (d < bestDistance) {
                    best = p;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        // Only the left button starts a move. A press that picks nothing leaves the interactor
        // idle.
        if (evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1) {
            point = pick(evt.getX(), evt.getY());
            if (point != null) {
                setInOperation(true);
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                // The selection is narrowed to just this one point, from index to index.
                getChart().getPointsSelectionModel(point.getDataSet()).setSelection(point.getIndex(), point.getIndex());
            }
        } else if (evt.getID() == MouseEvent.MOUSE_RELEASED && point != null) {
            // A release with any button finishes the move while a point is held.
            point.synchronizeWithDisplay();
            setInOperation(false);
            setCursor(null);
            // The point is cleared before firing, so listeners see the interactor idle.
            DisplayPoint released = point;
            point = null;
            fireChartInteractionEvent(new ChartInteractionEvent(this, evt, released));
        }
    }

    @Override
    public void processMouseMoutionEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED && point != null) {
            // The offset runs from the point's current data position to the mouse, so the point
            // lands under the pointer. With the point at x = 2 and the mouse at x = 5, dx is 3.
            double dx = getCoordinateSystem().xToData(evt.getX(), true) - point.getX();
            double dy = getCoordinateSystem().yToData(evt.getY(), true) - point.getY();
            point.translateDisplayDataCoords(dx, dy);
            fireChartInteractionEvent(new ChartInteractionEvent(this, evt, point));
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        if (point != null) {
            g2.setColor(Color.red);
            // A red 8 px square marks the point being moved.
            g2.drawRect(point.getXCoord() - 4, point.getYCoord() - 4, 8, 8);
        }
    }
}
