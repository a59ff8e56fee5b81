package cern.jdve;

import cern.jdve.utils.DataRange;

/**
 * Maps the values of an axis to the space in which they are laid out evenly, and back.
 */
public interface AxisTransformer {
    double apply(double value);

    double inverse(double value);

    /** The range with both ends transformed. */
    default DataRange apply(DataRange range) {
        // Each end is transformed on its own, so a decreasing transform gives a range whose min
        // lies above its max.
        return new DataRange(apply(range.getMin()), apply(range.getMax()));
    }
}
