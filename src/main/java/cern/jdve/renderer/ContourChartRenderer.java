package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSet3D;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataRange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.function.IntToDoubleFunction;

/**
 * Colours each cell of a 3D data set by its Z value, from blue (lowest) to red (highest). With
 * auto range the palette spans the Z range of the data, otherwise [0, 1]. A cell reaches from its
 * column and row to the next ones; the last column and row are as wide as the ones before them,
 * and the X and Y ranges of the renderer take them in.
 */
public class ContourChartRenderer extends ChartRenderer {
    private boolean colorPaletteAutoRange = true;

    public void setColorPaletteAutoRange(boolean autoRange) {
        this.colorPaletteAutoRange = autoRange;
        repaintChart();
    }

    /** The palette colour of z in the range. */
    static Color colorOf(double z, DataRange range) {
        // When all Z values are equal, the range has no length and every cell takes the middle
        // colour.
        double f = range.getLength() > 0 ? (z - range.getMin()) / range.getLength() : 0.5;
        // NaN gives the lowest colour. Values outside the range are clamped to its ends.
        f = Double.isNaN(f) ? 0 : Math.max(0, Math.min(1, f));
        return Color.getHSBColor((float) (0.66 * (1 - f)), 1f, 1f);
    }

    /**
     * Where column (x) or row (y) k of ds ends: at the next one, the last one step past itself, as
     * far as the one before it; NaN for a single one.
     */
    private static double end(DataSet3D ds, int k, boolean x) {
        int n = x ? ds.getXDataCount() : ds.getYDataCount();
        // Row Y values are read from the first element of each row, at index k * X count. With 4
        // columns, row 2 is read at index 8.
        IntToDoubleFunction at = x ? ds::getX : i -> ds.getY(i * ds.getXDataCount());
        // Columns at X 0, 1 and 3 make the last one end at 5.
        return k + 1 < n ? at.applyAsDouble(k + 1)
                : n > 1 ? 2 * at.applyAsDouble(k) - at.applyAsDouble(k - 1) : Double.NaN;
    }

    /** The range widened to the end of the last column (x) or row (y) of each 3D data set. */
    private DataRange withLastCells(DataRange range, boolean x) {
        for (DataSet set : getDataSource() == null ? new DataSet[0] : getDataSource().getDataSets()) {
            if (set instanceof DataSet3D) {
                DataSet3D ds = (DataSet3D) set;
                range.add(end(ds, (x ? ds.getXDataCount() : ds.getYDataCount()) - 1, x));
            }
        }
        return range;
    }

    @Override
    public DataRange getXRange(DataRange range) {
        return withLastCells(super.getXRange(range), true);
    }

    @Override
    public DataRange getYRange(DataRange range) {
        return withLastCells(super.getYRange(range), false);
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        for (DataSet set : dataSource.getDataSets()) {
            if (!(set instanceof DataSet3D)) {
                continue;
            }
            DataSet3D ds = (DataSet3D) set;
            // With the fixed range, Z values outside [0, 1] take the end colours.
            DataRange zRange = colorPaletteAutoRange ? ds.getZRange() : new DataRange(0, 1);
            int nx = ds.getXDataCount();
            int ny = ds.getYDataCount();
            for (int i = 0; i < nx; i++) {
                int x1 = cs.xToDisplay(ds.getX(i));
                // A single column or row has no width of its own and gets two pixels.
                int x2 = nx > 1 ? cs.xToDisplay(end(ds, i, true)) : x1 + 2;
                for (int j = 0; j < ny; j++) {
                    int y1 = cs.yToDisplay(ds.getY(j * nx));
                    int y2 = ny > 1 ? cs.yToDisplay(end(ds, j, false)) : y1 - 2;
                    g2.setColor(colorOf(ds.getZ(i, j), zRange));
                    // Min and abs cover reversed axes. The extra pixel makes neighbouring cells
                    // overlap so no gaps show.
                    g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
                }
            }
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        for (int x = 0; x < width; x++) {
            // Spanning the legend width runs the whole palette from left to right.
            g2.setColor(colorOf(x, new DataRange(0, width)));
            g2.drawLine(x, 2, x, height - 2);
        }
    }
}
