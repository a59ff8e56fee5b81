package cern.jdve.data;

import cern.jdve.event.DataSourceEvent;
import cern.jdve.event.DataSourceListener;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An abstract data source.
 * <p>
 * This class provides generic operations for data sources.
 * </p>
 * 
 */
public abstract class AbstractDataSource implements DataSource {

    /** The list of data sources listeners. */
    private final Collection dataSourceListeners;

    /** Adjusting flag. */
    private boolean adjusting = false;

    /**
     * Default constructor.
     */
    protected AbstractDataSource() {

        // A plain LinkedList is not synchronized, so adding or removing listeners from several
        // threads at once needs outside locking.
        dataSourceListeners = new LinkedList();
    }

    /**
     * {@inheritDoc}
     * 
     * @param listener the data source listener to add
     */
    public void addDataSourceListener(DataSourceListener listener) {

        // Duplicates are allowed, so a listener added twice is notified twice until removed twice.
        dataSourceListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     * 
     * @param listener the data source listener to remove
     */
    public void removeDataSourceListener(DataSourceListener listener) {

        dataSourceListeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation: does nothing.
     * </p>
     * 
     * @param dataSet the data set to add
     */
    public void addDataSet(DataSet dataSet) {

        // do nothing
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation: does nothing.
     * </p>
     * 
     * @param index the data set index
     * @param dataSet the data set to add
     */
    public void addDataSet(int index, DataSet dataSet) {

        // do nothing
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation: does nothing.
     * </p>
     * 
     * @param index the data set index
     * @param dataSet the data set to set
     */
    public void setDataSet(int index, DataSet dataSet) {

        // do nothing
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation: does nothing.
     * </p>
     * 
     * @param dataSets the data sets to set
     */
    public void setDataSets(DataSet[] dataSets) {

        // do nothing
    }

    /**
     * Return the value of the adjusting flag. <tt>true</tt> means that the viewer must ignore the
     * data source changes.
     * 
     * @return the value of the adjusting flag
     */
    public boolean isAdjusting() {

        return adjusting;
    }

    /**
     * Set the value of the adjusting flag. <tt>true</tt> means that the viewer must ignore the
     * data source changes.
     * 
     * @param adjusting the value of adjusting flag.
     */
    public void setAdjusting(boolean adjusting) {

        this.adjusting = adjusting;
    }

    /**
     * Fire a <code>dataSourceChanged</code> event.
     * 
     * @param evt the data source event
     */
    public void fireDataSourceEvent(DataSourceEvent evt) {

        // While adjusting, events are dropped, not deferred.
        if (!isAdjusting()) {
            // Iterating over a copy lets a listener add or remove listeners during notification
            // without a ConcurrentModificationException.
            final Iterator iter = new LinkedList(dataSourceListeners).iterator();
            while (iter.hasNext()) {
                final DataSourceListener listener = (DataSourceListener) iter.next();
                listener.dataSourceChanged(evt);
            }
        }
    }
}
