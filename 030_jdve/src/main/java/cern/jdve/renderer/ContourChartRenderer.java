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

/**
 * Colours each cell of a 3D data set by its Z value, from blue (lowest) to red (highest). With
 * auto range the palette spans the Z range of the data, otherwise [0, 1].
 */
public class ContourChartRenderer extends ChartRenderer {
    private boolean colorPaletteAutoRange = true;

    public void setColorPaletteAutoRange(boolean autoRange) {
        this.colorPaletteAutoRange = autoRange;
        repaintChart();
    }

    /** The palette colour of z in the range. */
    static Color colorOf(double z, DataRange range) {
        double f = range.getLength() > 0 ? (z - range.getMin()) / range.getLength() : 0.5;
        f = Double.isNaN(f) ? 0 : Math.max(0, Math.min(1, f));
        return Color.getHSBColor((float) (0.66 * (1 - f)), 1f, 1f);
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        for (DataSet set : dataSource.getDataSets()) {
            if (!(set instanceof DataSet3D)) {
                continue;
            }
            DataSet3D ds = (DataSet3D) set;
            DataRange zRange = colorPaletteAutoRange ? ds.getZRange() : new DataRange(0, 1);
            int nx = ds.getXDataCount();
            int ny = ds.getYDataCount();
            for (int i = 0; i < nx; i++) {
                int x1 = cs.xToDisplay(ds.getX(i));
                int x2 = i + 1 < nx ? cs.xToDisplay(ds.getX(i + 1)) : x1 + 2;
                for (int j = 0; j < ny; j++) {
                    int y1 = cs.yToDisplay(ds.getY(j * nx));
                    int y2 = j + 1 < ny ? cs.yToDisplay(ds.getY((j + 1) * nx)) : y1 - 2;
                    g2.setColor(colorOf(ds.getZ(i, j), zRange));
                    g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
                }
            }
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        for (int x = 0; x < width; x++) {
            g2.setColor(colorOf(x, new DataRange(0, width)));
            g2.drawLine(x, 2, x, height - 2);
        }
    }
}
