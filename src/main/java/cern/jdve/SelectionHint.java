package cern.jdve;

import cern.jdve.data.DataSet;

/**
 * Tells which points of a data set are selected.
 */
public interface SelectionHint {
    DataSet getDataSet();

    /**
     * The index is a point's position in the data set given by getDataSet.
     */
    boolean isSelected(int index);

    int[] getSelectedIndices();
}
