package cern.jdve;

import cern.jdve.utils.DataRange;

/**
 * Computes the range an axis shows in auto mode: the union of the ranges of the renderers drawn
 * against it, widened by a percentage of its length on X (none by default).
 */
public class DefaultDataRangePolicy {
    private double xExtensionPercent;

    public void setXExtensionPercent(double percent) {
        this.xExtensionPercent = percent;
    }

    /** The data range of the axis, written into range (a new one if null). */
    public DataRange computeDataRange(Chart chart, Axis axis, DataRange range) {
        if (range == null) {
            range = new DataRange();
        } else {
            // A reused range is emptied so its earlier bounds do not leak into the union.
            range.empty();
        }
        // One scratch range serves every renderer. Its bounds are added into range before the next
        // call overwrites them.
        DataRange r = new DataRange();
        for (ChartRenderer renderer : chart.getRenderers()) {
            if (!renderer.isVisible()) {
                continue;
            }
            // Every visible renderer counts for the X axis. For a Y axis, only those whose Y axis
            // index selects it count.
            if (axis.isXAxis()) {
                range.add(renderer.getXRange(r));
            } else if (chart.getYAxis(renderer.getYAxisIndex()) == axis) {
                range.add(renderer.getYRange(r));
            }
        }
        if (axis.isXAxis() && range.isDefined() && xExtensionPercent != 0) {
            // Skipped when no renderer gave a range. Example: length 200 at 5 percent passes 10 to
            // expand.
            range.expand(range.getLength() * xExtensionPercent / 100.0);
        }
        return range;
    }
}
