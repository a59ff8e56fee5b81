/*
 * Extracts several logging variables at once by calling one shared single-variable extractor for
 * each, either gathering every record in a start-to-end range into one multi-variable data set or
 * collecting one record per variable at an exact timestamp. Variables are handled in list order,
 * and the first DataAccessException stops the whole extraction, wrapped in
 * DataExtractionFailedException, so no partial result is returned.
 */
package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.MultiTimeseriesDataSet;
import cern.accsoft.steering.logging.extractor.data.SingleTimeMultiTimeseriesData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.List;

public class MultipleVariableExtractor {


    /**
     * One extractor instance is reused for every variable and every call.
     */
    SingleVariableExtractorImpl singleVariableExtractor = new SingleVariableExtractorImpl();

    public MultiTimeseriesDataSet extractData(List<? extends LoggingVariable> variablesList, Timestamp startTime, Timestamp endTime) throws DataExtractionFailedException {
        MultiTimeseriesDataSet multiTimeseriesDataSet = new MultiTimeseriesDataSet();
        for (LoggingVariable variable : variablesList) {
            try {
                TimeseriesDataSet dataSet = singleVariableExtractor
                        .extractData(variable, startTime, endTime);
                // Each record of the variable's range is added under that variable, in the order
                // the data set iterates them.
                for (TimeseriesData thisData : dataSet) {
                    multiTimeseriesDataSet.addData(variable, thisData);
                }
            } catch (DataAccessException e) {
                throw new DataExtractionFailedException("Not able to extract data from the logging system.", e);
            }
        }
        return multiTimeseriesDataSet;
    }

    public SingleTimeMultiTimeseriesData extractData(List<? extends LoggingVariable> variablesList, Timestamp exactTimestamp) throws DataExtractionFailedException {
        // The result is built with the requested timestamp, so an empty variable list returns it
        // with no data added.
        SingleTimeMultiTimeseriesData singleTimeMultiTimeseriesDataSet = new SingleTimeMultiTimeseriesData(exactTimestamp);
        for (LoggingVariable variable : variablesList) {
            try {
                singleTimeMultiTimeseriesDataSet.addTimeseriesData(variable, singleVariableExtractor
                        .extractDataAtTime(variable, exactTimestamp));
            } catch (DataAccessException e) {
                throw new DataExtractionFailedException("Not able to extract data from the logging system.", e);
            }
        }
        return singleTimeMultiTimeseriesDataSet;
    }

}
