package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Extraction of raw logged data for one LoggingVariable at a time, by time window, at an exact
 * time, or as the list of logging timestamps.
 */
public interface SingleVariableExtractor {

    /**
     * Extracts the logged data for a single {@link LoggingVariable}
     * 
     * @param variable: the {@link LoggingVariable} to extract
     * @param startTimestamp: the start time of the intervall to extract
     * @param endTimestamp: the end time of the intervall to extract
     * @return the {@link TimeseriesDataSet} for the variable in the given time Intervall
     * @throws DataAccessException
     * @throws DataExtractionFailedException
     */
    public abstract TimeseriesDataSet extractData(LoggingVariable variable, Timestamp startTimestamp,
            Timestamp endTimestamp) throws DataAccessException, DataExtractionFailedException;

    /**
     * Extracts the logged data for a single {@link LoggingVariable} as close to the timestamp as possible (without being
     * earlier)
     * 
     * @param variable the {@link LoggingVariable} for which the data should be extracted
     * @param time the {@link Timestamp} when the variables should have been stored.
     * @return a {@link TimeseriesData} containing the data
     * @throws DataAccessException
     * @throws DataExtractionFailedException
     */
    public abstract TimeseriesData extractDataAtTime(LoggingVariable variable, Timestamp time)
            throws DataAccessException, DataExtractionFailedException;

    /**
     * Gets the {@link Timestamp}'s of the timestamped data the given variable that are in the given time intervall
     * 
     * @param variable: the variable to check
     * @param from: the beginning of the time intervall
     * @param until: the end of the time intervall
     * @return the {@link List} of {@link Timestamp}s where data is available for the given {@link LoggingVariable} in
     *         the given time intervall
     * @throws DataExtractionFailedException
     */
    public abstract List<Timestamp> getTimestamps(LoggingVariable variable, Timestamp from, Timestamp until)
            throws DataExtractionFailedException;

}
