/*
 * Reads the data sets in pairs, 0 with 1, 2 with 3 and so on; a final unpaired set is not drawn.
 * Each bar uses the X values and the style of the low set. At every index it spans from the low Y
 * to the high Y.
 */
package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import java.awt.Graphics2D;

/**
 * Takes its data sets in pairs (low, high) and draws a bar from the low to the high value at each X.
 */
public class HiLoRenderer extends ChartRenderer {
    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        DataSet[] sets = dataSource.getDataSets();
        for (int s = 0; s + 1 < sets.length; s += 2) {
            DataSet lo = sets[s];
            DataSet hi = sets[s + 1];
            Style style = getStyleForDataSet(lo);
            // Any extra points of the longer set in a pair are not drawn.
            int n = Math.min(lo.getDataCount(), hi.getDataCount());
            for (int i = 0; i < n; i++) {
                int x = cs.xToDisplay(lo.getX(i));
                int y1 = cs.yToDisplay(lo.getY(i));
                int y2 = cs.yToDisplay(hi.getY(i));
                // The bar is 4 pixels wide and centred on x. Taking min and abs makes it draw
                // correctly even where the high value is below the low one.
                style.renderRect(g2, x - 2, Math.min(y1, y2), 4, Math.abs(y2 - y1));
            }
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, width / 2 - 2, 1, 4, height - 2);
    }
}
