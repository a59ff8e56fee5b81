/*
 * Declares an ordered, index-addressed list of data sets that tells registered DataSourceListeners
 * when it changes, plus X and Y ranges over its sets; DefaultDataSource builds these ranges as the
 * union of its sets' ranges.
 */
package cern.jdve.data;

import cern.jdve.event.DataSourceListener;
import cern.jdve.utils.DataRange;

/**
 * An ordered collection of data sets that tells its listeners when the collection changes.
 */
public interface DataSource {
    int getDataSetsCount();

    DataSet getDataSet(int index);

    DataSet[] getDataSets();

    int getDataSetIndex(DataSet dataSet);

    void addDataSet(DataSet dataSet);

    void addDataSet(int index, DataSet dataSet);

    void setDataSet(int index, DataSet dataSet);

    void setDataSets(DataSet[] dataSets);

    void removeDataSet(DataSet dataSet);

    void removeDataSet(int index);

    DataRange getXRange();

    DataRange getYRange();

    void addDataSourceListener(DataSourceListener listener);

    void removeDataSourceListener(DataSourceListener listener);
}
