package cern.jdve;

import cern.jdve.utils.DataRange;
import cern.jdve.utils.DoubleArray;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Computes where a scale puts its major steps (labelled ticks) and sub steps, and their labels.
 * Labels are cached per value and step units per range length.
 */
public abstract class StepsDefinition {
    /** Gap in pixels kept between two labels when checking that they fit. */
    private static final int LABEL_GAP = 10;
    private Scale scale;
    /**
     * Keyed by boxed Double, so 0.0 and -0.0 are separate entries because Double.equals tells them
     * apart.
     */
    private final Map<Double, String> labelsCache = new HashMap<>();
    private final Map<Double, Double> unitsCache = new HashMap<>();
    /**
     * Plot rectangle in use when a unit was last cached. Only its size is compared, to decide
     * whether the cached units still hold.
     */
    private Rectangle unitsPlotRect;

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    /** The visible range of the scale's axis. */
    protected DataRange getRange() {
        // Needs a scale with an axis; called before setScale, it throws a NullPointerException.
        return scale.getAxis().getVisibleRange();
    }

    /** The plot rectangle of the scale's chart, or null while there is none. */
    protected Rectangle getPlotRect() {
        Chart chart = scale != null ? scale.getChart() : null;
        return chart != null ? chart.getArea().getPlotRect() : null;
    }

    /** The index of a Y axis in its chart. */
    protected int getAxisIndex(Axis axis) {
        return axis.getIndex();
    }

    public abstract String computeLabel(double value);

    public abstract DoubleArray getSteps();

    public abstract DoubleArray getSubSteps();

    /** Recomputes the steps from the current range; here only the cached labels are dropped. */
    public void update() {
        clearLabelsCache();
    }

    /** Recomputes the steps so that they match those of a master scale; by default as update(). */
    public void update(Scale masterScale) {
        update();
    }

    /** A property of the steps changed: the chart is repainted with the new steps. */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Both caches are dropped because a changed property can alter the step units as well as
        // the labels.
        unitsCache.clear();
        clearLabelsCache();
        if (scale != null && scale.getChart() != null) {
            scale.repaintChart();
        }
    }

    protected String getCachedLabel(Double value) {
        return labelsCache.get(value);
    }

    protected void addLabelToCache(Double value, String label) {
        labelsCache.put(value, label);
    }

    protected void clearLabelsCache() {
        labelsCache.clear();
    }

    /** The unit cached for the range length, while the plot keeps the size it was computed for. */
    protected Double getCachedUnit(Double rangeLength) {
        Rectangle plot = getPlotRect();
        // Moving the plot without resizing keeps the cache. With no plot the cache is emptied and
        // null returned, so the unit is always recomputed.
        if (plot == null || !plot.getSize().equals(unitsPlotRect == null ? null : unitsPlotRect.getSize())) {
            unitsCache.clear();
            return null;
        }
        return unitsCache.get(rangeLength);
    }

    /** Caches a unit; one computed without a plot (so without fitting the labels) is not kept. */
    protected void addUnitToCache(Double rangeLength, double unit) {
        Rectangle plot = getPlotRect();
        if (plot != null) {
            unitsPlotRect = plot;
            unitsCache.put(rangeLength, unit);
        }
    }

    /** The width the labels of the steps take side by side, with a gap after each. */
    protected int computeTotalStepLabelsWidth(DoubleArray steps) {
        LabelRenderer renderer = scale.getLabelRenderer();
        int width = 0;
        for (int i = 0; i < steps.getSize(); i++) {
            String label = computeLabel(steps.get(i));
            // A null label adds only the gap. Example: labels 30 and 40 pixels wide give
            // 30+10+40+10 = 90.
            width += (label == null ? 0 : renderer.getWidth(label, true)) + LABEL_GAP;
        }
        return width;
    }

    /** The height the labels of the steps take one above the other. */
    protected int computeTotalStepLabelsHeight(DoubleArray steps) {
        LabelRenderer renderer = scale.getLabelRenderer();
        int height = 0;
        for (int i = 0; i < steps.getSize(); i++) {
            String label = computeLabel(steps.get(i));
            // Integer division makes the vertical gap 5 pixels per label.
            height += (label == null ? 0 : renderer.getHeight(label, true)) + LABEL_GAP / 2;
        }
        return height;
    }
}
