/*
 * Keeps a min and a max that start at the extreme double values, so the first added value sets
 * both ends. add widens the range one value at a time or by another range. Whether an end is set
 * is read from those extreme values rather than from a flag, so empty() and the setters can make
 * the range undefined again. getLength, expand and contains treat an undefined range as empty.
 */
package cern.jdve.utils;

/**
 * A range of double values [min, max]; undefined while empty (min = +MAX, max = -MAX).
 */
public class DataRange {
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;

    public DataRange() {
    }

    public DataRange(double min, double max) {
        set(min, max);
    }

    public DataRange(DataRange range) {
        this(range.min, range.max);
    }

    public boolean isDefined() {
        // A range whose min is above its max also counts as undefined.
        return isMinDefined() && isMaxDefined() && max >= min;
    }

    public boolean isMinDefined() {
        return min < Double.MAX_VALUE;
    }

    public boolean isMaxDefined() {
        return max > -Double.MAX_VALUE;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void set(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public void set(DataRange range) {
        set(range.min, range.max);
    }

    public double getLength() {
        // An undefined range reports length zero rather than the difference of the extremes.
        return isDefined() ? max - min : 0;
    }

    /** Widens the range so that it holds the value; NaN is ignored. Returns true if the range changed. */
    public boolean add(double value) {
        if (Double.isNaN(value)) {
            return false;
        }
        boolean changed = false;
        // Each end is tested on its own, so the first value sets both min and max; adding 3 and
        // then 7 to an empty range gives [3, 7].
        if (!isMinDefined() || value < min) {
            min = value;
            changed = true;
        }
        if (!isMaxDefined() || value > max) {
            max = value;
            changed = true;
        }
        return changed;
    }

    public void add(DataRange range) {
        // Only a defined range is merged, by adding its two ends.
        if (range != null && range.isDefined()) {
            add(range.min);
            add(range.max);
        }
    }

    /** Widens the range by delta at both ends. */
    public void expand(double delta) {
        // An undefined range is left as it is.
        if (isDefined()) {
            set(min - delta, max + delta);
        }
    }

    public void empty() {
        set(Double.MAX_VALUE, -Double.MAX_VALUE);
    }

    public boolean contains(double value) {
        return isDefined() && value >= min && value <= max;
    }

    @Override
    public int hashCode() {
        // Combines the bit patterns of both ends into one long and folds its two halves into an
        // int.
        long bits = Double.doubleToLongBits(min) * 31 + Double.doubleToLongBits(max);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataRange)) {
            return false;
        }
        DataRange r = (DataRange) obj;
        // The ends are compared exactly, with no tolerance.
        return r.min == min && r.max == max;
    }

    @Override
    public String toString() {
        // Extreme start values print as NotDefined.
        return "DataRange [min=" + (isMinDefined() ? String.valueOf(min) : "NotDefined") + ", max="
                + (isMaxDefined() ? String.valueOf(max) : "NotDefined") + "]";
    }
}
