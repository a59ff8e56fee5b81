/*
 * Holds data sets in an ArrayList guarded by the object's own lock and fires a DataSourceEvent
 * after each change: DATA_SET_ADDED on an insert, DATA_SETS_CHANGED when one set or all of them
 * are replaced, and DATA_SET_REMOVED on a removal. Every event is fired after the lock is
 * released, so listeners do not run while it is held. The ranges are built from a copied array of
 * the data sets.
 */
package cern.jdve.data;

import cern.jdve.event.DataSourceEvent;
import cern.jdve.utils.DataRange;
import java.util.ArrayList;
import java.util.List;

/**
 * A data source holding its data sets in a list.
 */
public class DefaultDataSource extends AbstractDataSource {
    private final List<DataSet> dataSets = new ArrayList<>();

    public DefaultDataSource() {
    }

    public DefaultDataSource(DataSet dataSet) {
        dataSets.add(dataSet);
    }

    public DefaultDataSource(DataSet[] dataSets) {
        // The constructors fire no events; null entries and duplicates are kept as given.
        for (DataSet ds : dataSets) {
            this.dataSets.add(ds);
        }
    }

    @Override
    public synchronized int getDataSetsCount() {
        return dataSets.size();
    }

    @Override
    public synchronized DataSet getDataSet(int index) {
        return dataSets.get(index);
    }

    @Override
    public synchronized DataSet[] getDataSets() {
        // Returns a copy, so callers can iterate over it while the list changes.
        return dataSets.toArray(new DataSet[0]);
    }

    @Override
    public synchronized int getDataSetIndex(DataSet dataSet) {
        return dataSets.indexOf(dataSet);
    }

    @Override
    public void addDataSet(DataSet dataSet) {
        // Appends by inserting at the current count.
        addDataSet(getDataSetsCount(), dataSet);
    }

    @Override
    public void addDataSet(int index, DataSet dataSet) {
        synchronized (this) {
            // ArrayList throws for an index below 0 or above the size, and then no event is fired.
            dataSets.add(index, dataSet);
        }
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_ADDED));
    }

    @Override
    public void setDataSet(int index, DataSet dataSet) {
        synchronized (this) {
            dataSets.set(index, dataSet);
        }
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SETS_CHANGED));
    }

    @Override
    public void setDataSets(DataSet[] newDataSets) {
        synchronized (this) {
            dataSets.clear();
            for (DataSet ds : newDataSets) {
                dataSets.add(ds);
            }
        }
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SETS_CHANGED));
    }

    @Override
    public void removeDataSet(DataSet dataSet) {
        boolean removed;
        synchronized (this) {
            // Removes only the first equal entry; when nothing matches, no event is fired.
            removed = dataSets.remove(dataSet);
        }
        if (removed) {
            fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_REMOVED));
        }
    }

    @Override
    public void removeDataSet(int index) {
        synchronized (this) {
            dataSets.remove(index);
        }
        fireDataSourceEvent(new DataSourceEvent(this, DataSourceEvent.DATA_SET_REMOVED));
    }

    /** Union of the X ranges of all data sets. */
    @Override
    public DataRange getXRange() {
        DataRange range = new DataRange();
        for (DataSet ds : getDataSets()) {
            // Iterates the copied array, so the lock is not held while each set computes its
            // range.
            range.add(ds.getXRange());
        }
        return range;
    }

    /** Union of the Y ranges of all data sets. */
    @Override
    public DataRange getYRange() {
        DataRange range = new DataRange();
        for (DataSet ds : getDataSets()) {
            range.add(ds.getYRange());
        }
        return range;
    }
}
