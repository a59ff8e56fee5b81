/*
 * Data access given to derived data objects. It returns raw data in a window, raw data together
 * with the last point before the window, data resampled into fixed intervals following
 * TimescalingProperties, and windowed data.
 */
package cern.accsoft.cals.extr.domain.core.deriveddata;

import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;

import java.sql.Timestamp;

/** Data access used by derived data objects. */

public interface DerivedDataService {

    TimeseriesDataSet getRawDataInTimeWindow(String variableName, Timestamp startTime, Timestamp endTime);

    TimeseriesDataSet getRawDataInTimeWindowAndLastDataPriorToTimeWindowWithinDefaultInterval(
            String variableName, Timestamp startTime, Timestamp endTime);

    TimeseriesDataSet getDataInFixedIntervals(String variableName, Timestamp startTime, Timestamp endTime,
            TimescalingProperties timescalingProperties);

    TimeseriesDataSet getDataInTimeWindow(String variableName, Timestamp startTime, Timestamp endTime);

}
