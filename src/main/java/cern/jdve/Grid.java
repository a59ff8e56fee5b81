/*
 * Draws grid lines across the plot at the step values of one scale. Each setter stores its value
 * and asks the scale to repaint the chart. Drawing converts the steps to pixels through the
 * scale's coordinate system and draws vertical lines for an X axis and horizontal lines otherwise.
 * Nothing is drawn while the grid is hidden or there is no plot rectangle.
 */
package cern.jdve;

import cern.jdve.utils.DoubleArray;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Lines across the plot at the major (and optionally minor) steps of a scale.
 */
public class Grid {
    private final Scale scale;
    private boolean visible = true;
    private boolean minorLineVisible;
    private Color majorColor = new Color(200, 200, 200);
    private Color minorColor = new Color(230, 230, 230);
    private Stroke majorStroke = new BasicStroke(1f);
    private Stroke minorStroke = new BasicStroke(1f);

    Grid(Scale scale) {
        this.scale = scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        scale.repaintChart();
    }

    public void setMinorLineVisible(boolean minorLineVisible) {
        this.minorLineVisible = minorLineVisible;
        scale.repaintChart();
    }

    public void setMajorColor(Color majorColor) {
        this.majorColor = majorColor;
        scale.repaintChart();
    }

    public void setMinorColor(Color minorColor) {
        this.minorColor = minorColor;
        scale.repaintChart();
    }

    public void setMajorStroke(Stroke majorStroke) {
        this.majorStroke = majorStroke;
        scale.repaintChart();
    }

    void draw(Graphics2D g2, Rectangle plot) {
        if (!visible || plot == null) {
            return;
        }
        StepsDefinition steps = scale.getStepsDefinition();
        // Minor lines are drawn first, so major lines paint over them where the two coincide.
        if (minorLineVisible) {
            drawLines(g2, plot, steps.getSubSteps(), minorColor, minorStroke);
        }
        drawLines(g2, plot, steps.getSteps(), majorColor, majorStroke);
    }

    private void drawLines(Graphics2D g2, Rectangle plot, DoubleArray values, Color color, Stroke stroke) {
        CoordinateSystem cs = scale.coordinateSystem;
        g2.setColor(color);
        g2.setStroke(stroke);
        boolean x = scale.getAxis().isXAxis();
        // Only one coordinate is needed for each line: X pixels for an X axis, Y pixels otherwise.
        int[] pixels = x ? cs.xToDisplay(values) : cs.yToDisplay(values);
        for (int p : pixels) {
            // Pixels outside the plot edges are skipped; both edges count as inside.
            if (x && p >= plot.x && p <= plot.x + plot.width) {
                g2.drawLine(p, plot.y, p, plot.y + plot.height);
            } else if (!x && p >= plot.y && p <= plot.y + plot.height) {
                g2.drawLine(plot.x, p, plot.x + plot.width, p);
            }
        }
    }
}
