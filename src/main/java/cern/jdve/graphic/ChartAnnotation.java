/*
 * Draws a fixed text through the inherited label renderer, which is set to left and top alignment.
 * The anchor goes through the chart's first coordinate system when dataCoordinates is set, and is
 * otherwise an offset from the plot rectangle's corner.
 */
package cern.jdve.graphic;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

/**
 * A text placed on the chart, at a data position or (dataCoordinates false) at pixels from the
 * top left corner of the plot.
 */
public class ChartAnnotation extends ChartDecoration {
    private final String text;
    private final double x;
    private final double y;
    private final boolean dataCoordinates;

    public ChartAnnotation(String text, double x, double y, boolean dataCoordinates) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.dataCoordinates = dataCoordinates;
        getLabelRenderer().setHorizontalAlignment(SwingConstants.LEFT);
        getLabelRenderer().setVerticalAlignment(SwingConstants.TOP);
    }

    @Override
    public void draw(Graphics2D g2, Chart chart) {
        Rectangle plot = chart.getArea().getPlotRect();
        int px;
        int py;
        if (dataCoordinates) {
            // Only coordinate system 0 is used, so data positions follow that system's axes.
            CoordinateSystem cs = chart.getCoordinateSystem(0);
            px = cs.xToDisplay(x);
            py = cs.yToDisplay(y);
        } else {
            // The cast truncates toward zero, so an offset of 10.7 becomes 10 pixels.
            px = plot.x + (int) x;
            py = plot.y + (int) y;
        }
        getLabelRenderer().drawLabel(g2, chart.getArea(), text, px, py);
    }
}
