package cern.jdve;

import cern.jdve.data.DataSet;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Knows which data set of a chart the edit interactors work on; null lets them edit any
 * editable data set.
 */
public class EditionManager {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private DataSet editedDataSet;

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public DataSet getEditedDataSet() {
        return editedDataSet;
    }

    public void setEditedDataSet(DataSet dataSet) {
        DataSet old = editedDataSet;
        editedDataSet = dataSet;
        // Listeners hear nothing when the same non-null data set is set again.
        support.firePropertyChange("editedDataSet", old, dataSet);
    }

    /** True if the edit interactors may change the points of the data set. */
    public boolean isEditable(DataSet dataSet) {
        // The data set must be editable itself, and be the chosen one (by identity) unless none is
        // chosen.
        return dataSet.isEditable() && (editedDataSet == null || editedDataSet == dataSet);
    }
}
