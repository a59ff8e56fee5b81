/*
 * Converts between data values and plot pixels in two stages: a value becomes a fraction of its
 * axis's transformed visible range, and that fraction is scaled onto the plot rectangle. The Y
 * fraction is measured up from the bottom edge, because screen y grows downward. The inverse
 * methods undo each stage in reverse order. The single-value methods do the actual work; the
 * array, point, rectangle and data-set methods only loop over them, so any change to the mapping
 * belongs in fraction, value and the four single-value converters.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoubleArray;
import cern.jdve.utils.DoublePoint;
import cern.jdve.utils.IndexRange;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Maps data values of an X axis and a Y axis to pixels of the chart's plot rectangle and back,
 * through the axes' transformers; a reversed axis runs the other way.
 */
public class CoordinateSystem {
    private final Chart chart;
    private final Axis xAxis;
    private final Axis yAxis;

    CoordinateSystem(Chart chart, Axis xAxis, Axis yAxis) {
        this.chart = chart;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    private Rectangle plotRect() {
        // Without a plot rectangle, a 1×1 rectangle at the origin keeps the pixel maths defined
        // instead of dividing by a zero width or height.
        Rectangle r = chart.getArea().getPlotRect();
        return r != null ? r : new Rectangle(0, 0, 1, 1);
    }

    /** The visible ranges of both axes, written into window (a new one if null). */
    public DataWindow getVisibleDataWindow(DataWindow window) {
        if (window == null) {
            window = new DataWindow();
        }
        window.getXRange().set(xAxis.getVisibleRange());
        window.getYRange().set(yAxis.getVisibleRange());
        return window;
    }

    /**
     * Gives the position of the transformed value within the transformed visible range, with 0 at
     * the minimum and 1 at the maximum. For example, a range of 0..10 and a value of 2.5 give
     * 0.25, or 0.75 on a reversed axis. A zero-length range gives 0.5, so every value lands
     * mid-axis.
     */
    private static double fraction(Axis axis, double value) {
        AxisTransformer t = axis.getTransformer();
        DataRange r = axis.getTransformedVisibleRange();
        double v = t != null ? t.apply(value) : value;
        double len = r.getMax() - r.getMin();
        double f = len > 0 ? (v - r.getMin()) / len : 0.5;
        return axis.isReversed() ? 1 - f : f;
    }

    /**
     * Inverts fraction: it undoes the reversal first, then interpolates within the transformed
     * range, and finally applies the transformer's inverse.
     */
    private static double value(Axis axis, double fraction) {
        if (axis.isReversed()) {
            fraction = 1 - fraction;
        }
        DataRange r = axis.getTransformedVisibleRange();
        double v = r.getMin() + fraction * (r.getMax() - r.getMin());
        AxisTransformer t = axis.getTransformer();
        return t != null ? t.inverse(v) : v;
    }

    /**
     * Keeps pixels within ±1,000,000 before rounding, so values far outside the visible range
     * still give bounded int coordinates.
     */
    private static int clamp(double pixel) {
        return (int) Math.round(Math.max(-1.0e6, Math.min(1.0e6, pixel)));
    }

    public int xToDisplay(double x) {
        Rectangle r = plotRect();
        return clamp(r.x + fraction(xAxis, x) * r.width);
    }

    public int yToDisplay(double y) {
        Rectangle r = plotRect();
        // Example: with plot y 10, height 100 and fraction 0.25, the result is 10 + 100 − 25 = 85.
        return clamp(r.y + r.height - fraction(yAxis, y) * r.height);
    }

    public int[] xToDisplay(DoubleArray values) {
        int[] result = new int[values.getSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = xToDisplay(values.get(i));
        }
        return result;
    }

    public int[] yToDisplay(DoubleArray values) {
        int[] result = new int[values.getSize()];
        for (int i = 0; i < result.length; i++) {
            result[i] = yToDisplay(values.get(i));
        }
        return result;
    }

    /** The data X at pixel x; with bounded, the value is kept within the visible range. */
    public double xToData(int x, boolean bounded) {
        Rectangle r = plotRect();
        // Pixels outside the plot give fractions below 0 or above 1; bounded clamps them to the
        // range's ends.
        double f = (x - r.x) / (double) r.width;
        return value(xAxis, bounded ? Math.max(0, Math.min(1, f)) : f);
    }

    public double yToData(int y, boolean bounded) {
        Rectangle r = plotRect();
        double f = (r.y + r.height - y) / (double) r.height;
        return value(yAxis, bounded ? Math.max(0, Math.min(1, f)) : f);
    }

    public DoubleArray yToData(int[] ys, boolean bounded) {
        DoubleArray result = new DoubleArray(ys.length);
        for (int y : ys) {
            result.add(yToData(y, bounded));
        }
        return result;
    }

    public Point toDisplay(DoublePoint p) {
        return new Point(xToDisplay(p.getX()), yToDisplay(p.getY()));
    }

    public DoublePoint toData(Point p) {
        return new DoublePoint(xToData(p.x, false), yToData(p.y, false));
    }

    /** The data window covered by a rectangle of pixels. */
    public DataWindow toData(Rectangle rect) {
        double x1 = xToData(rect.x, false);
        double x2 = xToData(rect.x + rect.width, false);
        // Uses the rectangle's bottom edge for one y and its top edge for the other; min and max
        // then order both pairs, whichever way the axes run.
        double y1 = yToData(rect.y + rect.height, false);
        double y2 = yToData(rect.y, false);
        return new DataWindow(Math.min(x1, x2), Math.max(x1, x2), Math.min(y1, y2), Math.max(y1, y2));
    }

    /** The pixels of the points in range of the data set, written into points (a new buffer if its size differs). */
    public DisplayPoints toDisplay(DataSet ds, IndexRange range, DisplayPoints points) {
        int n = range.getLength();
        // The caller's buffer is reused only when it already holds exactly n points.
        if (points == null || points.getSize() != n) {
            points = new DisplayPoints(n);
        }
        int[] xs = points.getXValues();
        int[] ys = points.getYValues();
        for (int i = 0; i < n; i++) {
            int index = range.getMin() + i;
            xs[i] = xToDisplay(ds.getX(index));
            ys[i] = yToDisplay(ds.getY(index));
        }
        // Records which data indices the pixel arrays belong to, so element i matches data index
        // min + i.
        points.getIndexRange().set(range.getMin(), range.getMax());
        return points;
    }
}
