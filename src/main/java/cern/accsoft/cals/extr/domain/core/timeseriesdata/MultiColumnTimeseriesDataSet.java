package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

/**
 * Row and timestamp lookups pair up: getTimestamps gives the keys for getRowOfData, and each row's
 * values follow the order of getColumnHeaders.
 */
public interface MultiColumnTimeseriesDataSet extends Serializable, Cloneable {

    /**
     * Gets the column headers for the multi column dataSet
     * 
     * @return the column headers
     */
    List<String> getColumnHeaders();

    /**
     * Gives the count of data rows.
     * 
     * @return the count of data rows
     */
    int size();

    /**
     * Gets a list of the data in the matrix.
     * 
     * @param stamp the timestamp to get the data
     * 
     * @return the values
     */
    List<String> getRowOfData(Timestamp stamp);

    /**
     * Gets a set of matching timestamps
     * 
     * @return
     */
    Set<Timestamp> getTimestamps();

}
