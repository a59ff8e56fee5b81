/*
 * Draws each visible point as a vertical line from the pixel of Y = 0 to the point, so values
 * below zero hang downward.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Draws a vertical line from the zero level to each point.
 */
public class ImpulsesChartRenderer extends ChartRenderer {
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        CoordinateSystem cs = getCoordinateSystem();
        // The zero level is converted to a pixel once per call and shared by all the lines.
        int base = cs.yToDisplay(0);
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        for (int i = 0; i < xs.length; i++) {
            style.drawLine(g2, xs[i], base, xs[i], ys[i]);
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // The legend symbol is a full-height line in the middle of the symbol.
        style.drawLine(g2, width / 2, height, width / 2, 0);
    }
}
