/*
 * Draws a line or band across the plot in the chart's first coordinate system, then the label if
 * one is set. A single value is stored as a DataRange with equal min and max. textLocation sets
 * where along the line the label goes.
 */
package cern.jdve.graphic;

import cern.jdve.Chart;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.utils.DataRange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

/**
 * Marks a value on the chart: a vertical line at an X value (X_VALUE), a horizontal line at a Y
 * value (Y_VALUE), or a band over an X range (X_RANGE), with an optional label.
 */
public class DataIndicator extends ChartDecoration {
    public static final int X_VALUE = 1;
    public static final int Y_VALUE = 2;
    public static final int X_RANGE = 3;

    private final int type;
    private final DataRange range;
    private String label;
    private Style style = new Style(Color.red, new Color(255, 0, 0, 40));
    private double textLocation = 0.5;

    public DataIndicator(int type, double value, String label) {
        this(type, new DataRange(value, value), label);
    }

    public DataIndicator(int type, DataRange range, String label) {
        // The three type codes are 1 to 3, so this range test rejects every other code.
        if (type < X_VALUE || type > X_RANGE) {
            throw new IllegalArgumentException("Incorrect indicator type: " + type);
        }
        this.type = type;
        this.range = range;
        this.label = label;
        // X labels are left-aligned so they start just right of the line; Y labels keep the
        // renderer's default alignment.
        if (type != Y_VALUE) {
            getLabelRenderer().setHorizontalAlignment(SwingConstants.LEFT);
        }
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * Both ends are set to the value, so on an X_RANGE indicator the band shrinks to one line.
     */
    public void setValue(double value) {
        range.set(value, value);
    }

    public void setText(String text) {
        this.label = text;
    }

    /** Where the label stands along the line, 0 at its start and 1 at its end. */
    public void setTextLocation(double textLocation) {
        this.textLocation = textLocation;
    }

    @Override
    public void draw(Graphics2D g2, Chart chart) {
        Rectangle plot = chart.getArea().getPlotRect();
        CoordinateSystem cs = chart.getCoordinateSystem(0);
        int lx;
        int ly;
        if (type == Y_VALUE) {
            int y = cs.yToDisplay(range.getMin());
            style.drawLine(g2, plot.x, y, plot.x + plot.width, y);
            // With textLocation 0.5 and a plot 200 pixels wide starting at x 50, the label goes at
            // lx 150.
            lx = plot.x + (int) (plot.width * textLocation);
            ly = y;
        } else {
            int x1 = cs.xToDisplay(range.getMin());
            int x2 = cs.xToDisplay(range.getMax());
            if (type == X_RANGE) {
                // Min and abs keep the band's width positive when x2 lies left of x1, as on a
                // reversed axis.
                style.fillRect(g2, Math.min(x1, x2), plot.y, Math.abs(x2 - x1), plot.height);
                style.drawLine(g2, x2, plot.y, x2, plot.y + plot.height);
            }
            // Every X type draws the min line; for X_VALUE x1 equals x2, so only this line shows.
            style.drawLine(g2, x1, plot.y, x1, plot.y + plot.height);
            // The label starts 2 pixels right of the rightmost line.
            lx = Math.max(x1, x2) + 2;
            // Measured up from the bottom: with plot.y 20, height 100 and textLocation 0.25, ly is
            // 20 + 100 - 25 = 95.
            ly = plot.y + plot.height - (int) (plot.height * textLocation);
        }
        if (label != null) {
            getLabelRenderer().drawLabel(g2, chart.getArea(), label, lx, ly);
        }
    }
}
