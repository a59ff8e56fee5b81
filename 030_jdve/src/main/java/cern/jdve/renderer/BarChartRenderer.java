package cern.jdve.renderer;

import cern.jdve.ChartRenderer;
import cern.jdve.CoordinateSystem;
import cern.jdve.PointsSelectionModel;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DisplayPoints;
import java.awt.Graphics2D;

/**
 * Draws a bar from the zero level to each point. A bar is widthPercent of the smallest X distance
 * between points wide; the data sets of the source stand side by side in that width.
 */
public class BarChartRenderer extends ChartRenderer {
    private double widthPercent = 80;

    public double getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(double widthPercent) {
        this.widthPercent = widthPercent;
        repaintChart();
    }

    /** The smallest X distance between neighbouring points of the data sets (1 if none). */
    double getXStep() {
        double step = Double.MAX_VALUE;
        DataSource source = getDataSource();
        if (source != null) {
            for (DataSet ds : source.getDataSets()) {
                for (int i = 1; i < ds.getDataCount(); i++) {
                    step = Math.min(step, ds.getX(i) - ds.getX(i - 1));
                }
            }
        }
        return step == Double.MAX_VALUE || step <= 0 ? 1 : step;
    }

    /** The X range of the data, widened by half a step so the outer bars fit. */
    @Override
    public DataRange getXRange(DataRange range) {
        range = super.getXRange(range);
        range.expand(getXStep() / 2);
        return range;
    }

    /** The Y range of the data, including the zero level the bars start from. */
    @Override
    public DataRange getYRange(DataRange range) {
        range = super.getYRange(range);
        if (range.isDefined()) {
            range.add(0);
        }
        return range;
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        CoordinateSystem cs = getCoordinateSystem();
        DataSource source = getDataSource();
        int setCount = Math.max(1, source.getDataSetsCount());
        DataSet ds = null;
        int setIndex = 0;
        for (int i = 0; i < setCount; i++) {
            DataSet candidate = source.getDataSet(i);
            if (getStyleForDataSet(candidate) == style) {
                ds = candidate;
                setIndex = i;
            }
        }
        double step = getXStep() * widthPercent / 100.0;
        int base = cs.yToDisplay(0);
        int[] ys = points.getYValues();
        int first = points.getIndexRange().getMin();
        for (int i = 0; i < ys.length; i++) {
            double x = ds != null ? ds.getX(first + i) : first + i;
            double left = x - step / 2 + step * setIndex / setCount;
            int x1 = cs.xToDisplay(left);
            int x2 = cs.xToDisplay(left + step / setCount);
            int top = Math.min(base, ys[i]);
            style.renderRect(g2, Math.min(x1, x2), top, Math.max(1, Math.abs(x2 - x1)), Math.abs(base - ys[i]));
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
