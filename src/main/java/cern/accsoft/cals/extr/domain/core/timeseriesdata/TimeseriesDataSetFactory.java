package cern.accsoft.cals.extr.domain.core.timeseriesdata;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;

import java.io.Serializable;

/**
 * Only the static factory method below is used; the Serializable marker carries no state.
 */
public class TimeseriesDataSetFactory implements Serializable {

    private static final long serialVersionUID = 488426378486715044L;

    /**
     * Use this factory method to create a specific {@link TimeseriesDataSet} for a given variable name.
     * 
     * @param variableName the name of the variable for which the new timeseries data set will be created
     * 
     * @return the newly created empty timeseries data set
     */
    public static TimeseriesDataSet newTimeseriesDataSet(String variableName) {
        // The set starts empty; only the variable name is set, so data must be added afterwards.
        TimeseriesDataSetImpl dataSet = new TimeseriesDataSetImpl();
        dataSet.setVariableName(variableName);
        return dataSet;
    }

}
