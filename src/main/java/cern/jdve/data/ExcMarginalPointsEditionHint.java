package cern.jdve.data;

/**
 * Like {@link EditableInBoundsEditionHint}, but the first and last points can be neither moved nor deleted.
 */
public class ExcMarginalPointsEditionHint extends EditableInBoundsEditionHint {
    /**
     * Index 0 and the last index are marginal; with a single point both name the same point.
     */
    private static boolean isMarginal(DataSet dataSet, int index) {
        return index == 0 || index == dataSet.getDataCount() - 1;
    }

    @Override
    public boolean canDelete(DataSet dataSet, int dataPointIndex) {
        return super.canDelete(dataSet, dataPointIndex) && !isMarginal(dataSet, dataPointIndex);
    }

    @Override
    public boolean isAcceptable(DataSet dataSet, int dataPointIndex, double x, double y) {
        // The end points are rejected before the parent's bounds check is consulted.
        return !isMarginal(dataSet, dataPointIndex) && super.isAcceptable(dataSet, dataPointIndex, x, y);
    }
}
