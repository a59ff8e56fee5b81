/*
 * Shows each data set in up to three layers, painted in a fixed order: a translucent error band,
 * then error bars, then the line through the points, so the line ends up on top. The pixel
 * positions of the points and of both error bounds are computed once per data set and shared by
 * all the layers. A data set that does not implement DataSetError gets bounds equal to its points.
 * Each setter asks for a repaint.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSetError;
import cern.jdve.data.DataSource;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws data sets with errors: error bars, or a shaded band (ESTYLE_SURFACE) between y - error and
 * y + error, optionally with the line through the points.
 */
public class ErrorDataSetRenderer extends ChartRenderer {
    /** How the errors are shown. */
    public enum ErrorStyle {
        ESTYLE_BAR, ESTYLE_SURFACE
    }

    private boolean drawPolyLine = true;
    private boolean drawBars = true;
    /**
     * The bars depend on drawBars alone, so with ESTYLE_SURFACE and drawBars both set, the band
     * and the bars are drawn.
     */
    private ErrorStyle errorType = ErrorStyle.ESTYLE_BAR;

    public void setDrawPolyLine(boolean drawPolyLine) {
        this.drawPolyLine = drawPolyLine;
        repaintChart();
    }

    public void setDrawBars(boolean drawBars) {
        this.drawBars = drawBars;
        repaintChart();
    }

    public void setErrorType(ErrorStyle errorType) {
        this.errorType = errorType;
        repaintChart();
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        for (DataSet ds : dataSource.getDataSets()) {
            int n = ds.getDataCount();
            // Skipping empty sets keeps empty arrays away from the polygon and the polyline.
            if (n == 0) {
                continue;
            }
            Style style = getStyleForDataSet(ds);
            int[] xs = new int[n];
            int[] ys = new int[n];
            int[] lo = new int[n];
            int[] hi = new int[n];
            DataSetError err = ds instanceof DataSetError ? (DataSetError) ds : null;
            for (int i = 0; i < n; i++) {
                double y = ds.getY(i);
                xs[i] = cs.xToDisplay(ds.getX(i));
                ys[i] = cs.yToDisplay(y);
                // The lower bound comes from the negative error and the upper bound from the
                // positive one.
                lo[i] = err != null ? cs.yToDisplay(y - err.getYErrorNegative(i)) : ys[i];
                hi[i] = err != null ? cs.yToDisplay(y + err.getYErrorPositive(i)) : ys[i];
            }
            if (errorType == ErrorStyle.ESTYLE_SURFACE) {
                int[] px = new int[2 * n];
                int[] py = new int[2 * n];
                // The upper bounds run left to right and the lower bounds right to left, so the
                // outline never crosses itself; for n = 3, slots 3, 4 and 5 hold the lower bounds
                // of points 2, 1 and 0.
                for (int i = 0; i < n; i++) {
                    px[i] = xs[i];
                    py[i] = hi[i];
                    px[2 * n - 1 - i] = xs[i];
                    py[2 * n - 1 - i] = lo[i];
                }
                Color c = style.getFillColor();
                // An alpha of 80 out of 255 leaves what lies under the band visible.
                g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 80));
                g2.fillPolygon(px, py, 2 * n);
            }
            if (drawBars) {
                for (int i = 0; i < n; i++) {
                    style.drawLine(g2, xs[i], lo[i], xs[i], hi[i]);
                    // The caps span x - 2 to x + 2, five pixels.
                    style.drawLine(g2, xs[i] - 2, lo[i], xs[i] + 2, lo[i]);
                    style.drawLine(g2, xs[i] - 2, hi[i], xs[i] + 2, hi[i]);
                }
            }
            if (drawPolyLine) {
                style.drawPolyline(g2, xs, ys);
            }
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        // The legend symbol is a cross: a horizontal line with a vertical bar through its middle.
        style.drawLine(g2, 0, height / 2, width, height / 2);
        style.drawLine(g2, width / 2, 2, width / 2, height - 2);
    }
}
