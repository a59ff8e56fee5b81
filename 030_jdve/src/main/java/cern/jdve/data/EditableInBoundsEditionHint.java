package cern.jdve.data;

import cern.jdve.utils.DoublePoint;

/**
 * Lets a point move only between the X values of its neighbours, so the data set stays sorted.
 */
public class EditableInBoundsEditionHint implements EditionHint {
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
        if (dataPointIndex > 0 && x <= dataSet.getX(dataPointIndex - 1)) {
            return false;
        }
        return dataPointIndex >= dataSet.getDataCount() - 1 || x < dataSet.getX(dataPointIndex + 1);
    }

    @Override
    public DoublePoint applyTransformation(DataSet dataSet, double x, double y) {
        return new DoublePoint(x, y);
    }
}
