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
 * Draws a bar from the zero level to each point. A bar group is widthPercent of the smallest X
 * distance between points wide; the data sets of the source stand side by side in it.
 */
public class BarChartRenderer extends ChartRenderer {
    private double widthPercent = 80;
    /** Index in the data source of the data set being drawn. */
    private int drawnSetIndex;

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
        // With no pairs of points, or a step of zero or less from duplicate or unsorted X, the
        // step falls back to 1. X values 0, 2, 3 give a step of 1.
        return step == Double.MAX_VALUE || step <= 0 ? 1 : step;
    }

    /** The X range of the data, widened by half a step so the outer bars fit. */
    @Override
    public DataRange getXRange(DataRange range) {
        range = super.getXRange(range);
        // Half a step on each side leaves room for half a group past the first and last points.
        range.expand(getXStep() / 2);
        return range;
    }

    /** The Y range of the data, including the zero level the bars start from. */
    @Override
    public DataRange getYRange(DataRange range) {
        range = super.getYRange(range);
        // Zero is added only to a defined range, so an empty data source keeps an empty range.
        if (range.isDefined()) {
            range.add(0);
        }
        return range;
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, Style defaultStyle, DataSet dataSet) {
        // Kept for the per-point draw, which places this set's bar in its own slot of the group. A
        // set the source does not know (-1) takes slot 0.
        drawnSetIndex = Math.max(0, getDataSource().getDataSetIndex(dataSet));
        super.draw(g2, points, defaultStyle, dataSet);
    }

    @Override
    protected void draw(Graphics2D g2, DisplayPoints points, PointsSelectionModel selectionModel, Style style) {
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        int first = points.getIndexRange().getMin();
        for (int i = 0; i < xs.length; i++) {
            boolean selected = selectionModel != null && selectionModel.isSelectedIndex(first + i);
            draw(g2, xs[i], ys[i], selected, style);
        }
    }

    /** Draws the bar of the point at pixel (x, y); a selected bar is outlined twice. */
    @Override
    protected void draw(Graphics2D g2, int x, int y, boolean selected, Style style) {
        CoordinateSystem cs = getCoordinateSystem();
        int setCount = Math.max(1, getDataSource().getDataSetsCount());
        // Converting a data width to pixels as the difference of two display positions keeps it
        // independent of the axis origin. Abs covers a reversed axis. A step of 2 at 80% is 1.6
        // data units wide.
        double groupWidth = Math.abs(cs.xToDisplay(getXStep() * widthPercent / 100.0) - cs.xToDisplay(0));
        // Each bar is at least one pixel wide. A 30-pixel group with 3 sets gives 10-pixel bars.
        int barWidth = Math.max(1, (int) Math.round(groupWidth / setCount));
        // The group is centred on x and set s takes slot s. For x = 100, a 30-pixel group and set
        // 1 with 10-pixel bars, left = 85 + 10 = 95.
        int left = (int) Math.round(x - groupWidth / 2) + drawnSetIndex * barWidth;
        int base = cs.yToDisplay(0);
        // Min and abs let bars below zero grow downward from the base.
        style.renderRect(g2, left, Math.min(base, y), barWidth, Math.abs(base - y));
        if (selected) {
            // The outline lies one pixel outside the filled bar.
            style.drawRect(g2, left - 1, Math.min(base, y) - 1, barWidth + 2, Math.abs(base - y) + 2);
        }
    }

    @Override
    protected void drawLegendSymbol(Graphics2D g2, int width, int height, Style style) {
        style.renderRect(g2, 2, 2, width - 4, height - 4);
    }
}
