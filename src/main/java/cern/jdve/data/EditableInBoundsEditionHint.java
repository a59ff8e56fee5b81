package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Lets a point move only between the X values of its neighbours, so the data set stays sorted;
 * an X equal to a neighbour's is accepted only if duplicate X coordinates are. With X rounding
 * an edited X is rounded to the nearest whole number.
 */
public class EditableInBoundsEditionHint implements EditionHint {
    /**
     * Duplicate X values are accepted unless turned off.
     */
    private boolean acceptDuplicateXCoordinates = true;
    private boolean roundXCoordinates;

    public void setAcceptDuplicateXCoordinates(boolean accept) {
        this.acceptDuplicateXCoordinates = accept;
    }

    public void setRoundXCoordinates(boolean round) {
        this.roundXCoordinates = round;
    }

    @Override
    public boolean canAdd(DataSet dataSet, double x, double y) {
        return dataSet.isEditable();
    }

    @Override
    public boolean canDelete(DataSet dataSet, int dataPointIndex) {
        return dataSet.isEditable();
    }

    @Override
    public boolean isAcceptable(DataSet dataSet, int dataPointIndex, double x, double y) {
        // The first point has no left neighbour and the last has no right one, so only existing
        // neighbours bound x.
        if (dataPointIndex > 0 && !inOrder(dataSet.getX(dataPointIndex - 1), x)) {
            return false;
        }
        // With neighbours at 2 and 4, x may range from 2 to 4. Without duplicates it must lie
        // strictly between them.
        return dataPointIndex >= dataSet.getDataCount() - 1 || inOrder(x, dataSet.getX(dataPointIndex + 1));
    }

    private boolean inOrder(double lower, double higher) {
        return acceptDuplicateXCoordinates ? lower <= higher : lower < higher;
    }

    @Override
    public DoublePoint applyTransformation(DataSet dataSet, double x, double y) {
        // Math.rint rounds halves to even, so 2.5 becomes 2 and 3.5 becomes 4.
        return new DoublePoint(roundXCoordinates ? Math.rint(x) : x, y);
    }
}
