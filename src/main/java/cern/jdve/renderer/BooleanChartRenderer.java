package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataRange;
import java.awt.Graphics2D;

/**
 * Draws each boolean data set in its own lane (data set i between Y = 2i and 2i + 1, with a gap of
 * one unit to the next, matching the two steps per data set of CategoryStepsDefinition): a filled
 * bar where the value is 1, a line where it is 0.
 */
public class BooleanChartRenderer extends ChartRenderer {
    @Override
    public DataRange getYRange(DataRange range) {
        range = super.getYRange(range);
        DataSource ds = getDataSource();
        // The range from the data is dropped, so it depends only on the number of sets. Three sets
        // give 0 to 5.
        range.empty();
        if (ds != null && ds.getDataSetsCount() > 0) {
            range.set(0, 2 * ds.getDataSetsCount() - 1);
        }
        return range;
    }

    @Override
    protected void draw(Graphics2D g2, DataSource dataSource, CoordinateSystem cs) {
        DataSet[] sets = dataSource.getDataSets();
        for (int s = 0; s < sets.length; s++) {
            DataSet ds = sets[s];
            Style style = getStyleForDataSet(ds);
            // The 0.1 and 0.9 bounds leave a margin inside the lane so neighbouring lanes never
            // touch.
            int low = cs.yToDisplay(2 * s + 0.1);
            int high = cs.yToDisplay(2 * s + 0.9);
            int n = ds.getDataCount();
            for (int i = 0; i < n; i++) {
                int x1 = cs.xToDisplay(ds.getX(i));
                // The last point has no next X, so it gets one pixel.
                int x2 = i + 1 < n ? cs.xToDisplay(ds.getX(i + 1)) : x1 + 1;
                // Any non-zero value counts as true.
                if (ds.getY(i) != 0) {
                    style.renderRect(g2, x1, high, Math.max(1, x2 - x1), low - high);
                } else {
                    style.drawLine(g2, x1, low, x2, low);
                }
            }
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
