/*
 * Every motion event stores the mouse position and picks the point nearest to it within
 * PICK_DISTANCE pixels through ChartDataPicker; draw then paints from that state a crosshair, the
 * cursor coordinates and the picked point with its coordinates, each behind its own flag. A click,
 * or a popup trigger, over a point fires a ChartInteractionEvent with that point, and leaving the
 * component clears the state. The no-argument constructor turns on only the point coordinates.
 */
package cern.jdve.interactor;

import cern.jdve.ChartDataPicker;
import cern.jdve.ChartInteractor;
import cern.jdve.LabelRenderer;
import cern.jdve.event.ChartInteractionEvent;
import cern.jdve.utils.DisplayPoint;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.SwingConstants;

/**
 * Shows the coordinates of the data point under the mouse, and reports a click on a point, and the
 * popup trigger over one, to its listeners.
 */
public class DataPickerInteractor extends ChartInteractor {
    /**
     * Pick radius in pixels around the mouse.
     */
    private static final int PICK_DISTANCE = 6;

    /** The pane showing the picked point's coordinates. */
    public static class PointCoordPane {
        /** Shows the X value (X_VALUE) or the X data label (X_LABEL). */
        public static final int X_VALUE = 0;
        public static final int X_LABEL = 1;
        private final LabelRenderer labelRenderer = new LabelRenderer();
        private int xCoordDisplay = X_VALUE;

        /**
         * Labels are drawn to the right of and above their anchor.
         */
        PointCoordPane() {
            labelRenderer.setHorizontalAlignment(SwingConstants.LEFT);
            labelRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
        }

        public LabelRenderer getLabelRenderer() {
            return labelRenderer;
        }

        public void setXCoordDisplay(int xCoordDisplay) {
            this.xCoordDisplay = xCoordDisplay;
        }

        String text(DisplayPoint p) {
            String label = p.getDataSet().getDataLabel(p.getIndex());
            // X_LABEL falls back to the formatted X value when the point has no data label.
            String x = xCoordDisplay == X_LABEL && label != null ? label : p.getRenderer().getChart().formatXValue(p.getX());
            // Two lines: the data set name, then "(x, y)", for example "S1" and "(1.5, 3.2)".
            return p.getDataSet().getName() + "\n(" + x + ", " + p.getRenderer().getChart().formatYValue(p.getY()) + ")";
        }
    }

    private final PointCoordPane pointCoordPane = new PointCoordPane();
    private boolean pointCoordPainted = true;
    private boolean cursorCoordPainted;
    private boolean crossPainted;
    private DisplayPoint picked;
    private int mouseX;
    private int mouseY;

    public DataPickerInteractor() {
        this(true, false, false);
    }

    public DataPickerInteractor(boolean pointCoordPainted, boolean cursorCoordPainted, boolean crossPainted) {
        this.pointCoordPainted = pointCoordPainted;
        this.cursorCoordPainted = cursorCoordPainted;
        this.crossPainted = crossPainted;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public int getType() {
        return DATA_PICKER;
    }

    public PointCoordPane getPointCoordPane() {
        return pointCoordPane;
    }

    public void setPointCoordPainted(boolean painted) {
        this.pointCoordPainted = painted;
    }

    public void setCursorCoordPainted(boolean painted) {
        this.cursorCoordPainted = painted;
    }

    public void setCrossPainted(boolean painted) {
        this.crossPainted = painted;
    }

    /** The point nearest to the pixel within the pick distance, or null. */
    public DisplayPoint pick(int x, int y) {
        return new ChartDataPicker(x, y, PICK_DISTANCE).pick(getChart());
    }

    @Override
    public void processMouseMoutionEvent(MouseEvent evt) {
        mouseX = evt.getX();
        mouseY = evt.getY();
        // Picking on each motion event keeps the highlighted point under the mouse.
        picked = pick(mouseX, mouseY);
    }

    @Override
    public void processMouseEvent(MouseEvent evt) {
        // The popup trigger comes with a press or a release, depending on the platform, never
        // with a click.
        if (evt.getID() == MouseEvent.MOUSE_CLICKED || evt.isPopupTrigger()) {
            // Picks again at the event's own position instead of using the stored one from the
            // last motion.
            DisplayPoint p = pick(evt.getX(), evt.getY());
            if (p != null) {
                fireChartInteractionEvent(new ChartInteractionEvent(this, evt, p));
            }
        } else if (evt.getID() == MouseEvent.MOUSE_EXITED) {
            picked = null;
            // Moves the stored position off the component, so the plot tests in draw fail and the
            // crosshair and cursor coordinates stop.
            mouseX = -1;
            mouseY = -1;
        }
    }

    @Override
    public void draw(Graphics2D g2) {
        Rectangle plot = getPlotRect();
        // The crosshair and the cursor coordinates are drawn only while the mouse is inside the
        // plot.
        if (crossPainted && plot.contains(mouseX, mouseY)) {
            g2.setColor(Color.gray);
            g2.drawLine(plot.x, mouseY, plot.x + plot.width, mouseY);
            g2.drawLine(mouseX, plot.y, mouseX, plot.y + plot.height);
        }
        if (cursorCoordPainted && plot.contains(mouseX, mouseY)) {
            String text = "(" + getChart().formatXValue(getCoordinateSystem().xToData(mouseX, true)) + ", "
                    + getChart().formatYValue(getCoordinateSystem().yToData(mouseY, true)) + ")";
            // Drawn 8 pixels right of and 8 pixels above the pointer, with the coordinate pane's
            // renderer.
            pointCoordPane.labelRenderer.drawLabel(g2, getChart().getArea(), text, mouseX + 8, mouseY - 8);
        }
        if (pointCoordPainted && picked != null) {
            DisplayPoint p = picked;
            g2.setColor(Color.black);
            // An 8-pixel circle centred on the point, radius 4.
            g2.drawOval(p.getXCoord() - 4, p.getYCoord() - 4, 8, 8);
            // The coordinate text starts 6 pixels right of and 6 pixels above the point.
            pointCoordPane.labelRenderer.drawLabel(g2, getChart().getArea(), pointCoordPane.text(p),
                    p.getXCoord() + 6, p.getYCoord() - 6);
        }
    }
}
