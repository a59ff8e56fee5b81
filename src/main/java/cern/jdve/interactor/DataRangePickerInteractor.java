/*
 * Lets the user pick data points by dragging a box. A press starts the box at the clamped press
 * point through initRect. Each drag replaces it through computeRect and asks for a repaint. On
 * release, a box that is not empty is turned into a data window, and one event is fired carrying
 * the display points that lie inside it. The inOperation flag ties these steps together: drags and
 * releases are acted on only after a press has set it.
 */
package cern.jdve.interactor;

import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag a rectangle and reports the data points inside it to its listeners; a click
 * without a drag reports nothing.
 */
public class DataRangePickerInteractor extends SelectedAreaInteractor {
    public static final int TYPE = 205;

    public DataRangePickerInteractor() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
            setInOperation(true);
            initRect(evt.getPoint());
        } else if (evt.getID() == MouseEvent.MOUSE_RELEASED && isInOperation()) {
            // Cleared before the repaint below, since draw paints the box only while in operation;
            // this removes the box from the plot.
            setInOperation(false);
            // A plain click leaves an empty box: no range was picked.
            if (!getSelectionRect().isEmpty()) {
                // The pixel box is converted once, so each point is tested in data coordinates
                // rather than in pixels.
                DataWindow window = getCoordinateSystem().toData(getSelectionRect());
                fireChartInteractionEvent(new ChartInteractionEvent(this, evt, pointsIn(window)));
            }
            drawSelectionRect();
        }
    }

    @Override
    public void processMouseMoutionEvent(MouseEvent evt) {
        // A drag with no press before it finds the flag false and is ignored.
        if (evt.getID() == MouseEvent.MOUSE_DRAGGED && isInOperation()) {
            // computeRect clamps to the plot and keeps width and height non-negative when the drag
            // goes up or left of the first point.
            setSelectionRect(computeRect(evt.getPoint()));
            drawSelectionRect();
        }
    }

    /** The points of the chart's renderers inside the window. */
    DisplayPoint[] pointsIn(DataWindow window) {
        List<DisplayPoint> points = new ArrayList<>();
        for (ChartRenderer r : getChart().getRenderers()) {
            // A renderer with no data source adds nothing.
            if (r.getDataSource() == null) {
                continue;
            }
            for (DataSet ds : r.getDataSource().getDataSets()) {
                for (int i = 0; i < ds.getDataCount(); i++) {
                    if (window.contains(ds.getX(i), ds.getY(i))) {
                        points.add(r.getDisplayPoint(new DataPoint(ds, i)));
                    }
                }
            }
        }
        // Returns an empty array when no point falls inside the window.
        return points.toArray(new DisplayPoint[0]);
    }
}
