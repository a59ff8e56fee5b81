package cern.jdve.renderer;

import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import java.awt.Graphics2D;

/**
 * Fills the area between the first data set and each of the others (taken at the X values of the
 * first), then draws the lines of all.
 */
public class DiffAreaChartRenderer extends PolylineChartRenderer {
    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        DataSet[] sets = dataSource.getDataSets();
        // Without points in the first set there is nothing to fill against, and no lines are drawn
        // either.
        if (sets.length == 0 || sets[0].getDataCount() == 0) {
            return;
        }
        DataSet ref = sets[0];
        int n = ref.getDataCount();
        for (int s = 1; s < sets.length; s++) {
            int[] px = new int[2 * n];
            int[] py = new int[2 * n];
            for (int i = 0; i < n; i++) {
                double x = ref.getX(i);
                px[i] = cs.xToDisplay(x);
                py[i] = cs.yToDisplay(ref.getY(i));
                // The polygon runs forward along the first set and back along the other at the
                // same X values, so its edges do not cross.
                px[2 * n - 1 - i] = px[i];
                py[2 * n - 1 - i] = cs.yToDisplay(sets[s].interpolate(x));
            }
            getStyleForDataSet(sets[s]).fillPolygon(g2, px, py);
        }
        // Lines are drawn after the fills so they stay visible on top.
        super.draw(g2, dataSource, cs);
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
