package cern.jdve.event;

import cern.jdve.data.DataSet;

/**
 * A selection change of the points of one data set.
 */
public class DataSetPointsSelectionEvent extends PointsSelectionEvent {
    private static final long serialVersionUID = 1L;
    private final DataSet dataSet;

    public DataSetPointsSelectionEvent(Object source, DataSet dataSet, int[] selection) {
        super(source, selection);
        // The source may be another object; the data set is kept in its own field.
        this.dataSet = dataSet;
    }

    public DataSet getDataSet() {
        return dataSet;
    }
}
