/*
 * Fills the area under a step line. It takes the step corners from StairsChartRenderer.steps and
 * closes the polygon with two points on a base line, placed below the last corner and below the
 * first.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Fills the area under the steps down to the zero level.
 */
public class StairsAreaChartRenderer extends ChartRenderer {
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        int[][] s = StairsChartRenderer.steps(points);
        int n = s[0].length;
        CoordinateSystem cs = getCoordinateSystem();
        // The base is y = 0 when the visible Y minimum is at or below zero, and the visible
        // minimum otherwise; a visible range from 5 to 20 fills down to 5, and one from -3 to 20
        // fills down to 0.
        int base = cs.yToDisplay(Math.max(0, cs.getYAxis().getVisibleRange().getMin()));
        int[] px = new int[n + 2];
        int[] py = new int[n + 2];
        System.arraycopy(s[0], 0, px, 0, n);
        System.arraycopy(s[1], 0, py, 0, n);
        // The two extra corners run from the last step corner straight down to the base, then back
        // along the base under the first corner, and renderPolygon closes the shape.
        px[n] = s[0][n - 1];
        py[n] = base;
        px[n + 1] = s[0][0];
        py[n + 1] = base;
        style.renderPolygon(g2, px, py);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
