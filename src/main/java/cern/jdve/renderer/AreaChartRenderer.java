/*
 * Draws the data as an outline over a filled region. The points are closed into a polygon by
 * adding two corners at a base level, below the last and the first X, and the polygon is filled.
 * The polyline is drawn afterwards, so it stays on top of the fill.
 */
package cern.jdve.renderer;

import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Fills the area between the line of the points and the zero level.
 */
public class AreaChartRenderer extends PolylineChartRenderer {
    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        int n = xs.length;
        CoordinateSystem cs = getCoordinateSystem();
        // Base is zero, or the visible Y minimum when that is higher: a visible range of [5, 20]
        // puts the base at 5, while [-3, 10] puts it at 0.
        int base = cs.yToDisplay(Math.max(0, cs.getYAxis().getVisibleRange().getMin()));
        int[] px = new int[n + 2];
        int[] py = new int[n + 2];
        System.arraycopy(xs, 0, px, 0, n);
        System.arraycopy(ys, 0, py, 0, n);
        // The last corner sits under the last point and the closing corner under the first.
        px[n] = xs[n - 1];
        py[n] = base;
        px[n + 1] = xs[0];
        py[n + 1] = base;
        style.fillPolygon(g2, px, py);
        style.drawPolyline(g2, xs, ys);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
