/*
 * Draws a step line through the points, where each value holds until the next point's X. It also
 * lends its corner computation to the area renderer.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Draws steps: each value holds until the X of the next point.
 */
public class StairsChartRenderer extends ChartRenderer {
    /** The corners of the steps through the points. */
    static int[][] steps(DisplayPoints points) {
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        int n = xs.length;
        // n points give 2n - 1 corners, which are each point plus one corner after it at the next
        // point's X and its own Y; the max turns zero points into empty arrays instead of a
        // negative length.
        int[] sx = new int[Math.max(0, 2 * n - 1)];
        int[] sy = new int[Math.max(0, 2 * n - 1)];
        for (int i = 0; i < n; i++) {
            sx[2 * i] = xs[i];
            sy[2 * i] = ys[i];
            // The last point gets no following corner, so points (0,5) and (10,8) give the corners
            // (0,5), (10,5), (10,8).
            if (i + 1 < n) {
                sx[2 * i + 1] = xs[i + 1];
                sy[2 * i + 1] = ys[i];
            }
        }
        return new int[][] {sx, sy};
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        int[][] s = steps(points);
        style.drawPolyline(g2, s[0], s[1]);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // The legend draws one step that rises from near the bottom on the left to near the top on
        // the right, switching at mid width.
        style.drawPolyline(g2, new int[] {0, width / 2, width / 2, width}, new int[] {height - 2, height - 2, 2, 2});
    }
}
