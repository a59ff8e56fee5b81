package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Interface provides methods for extraction of subsets of ExtractionData object. For every object, that is used for a subset of the extracted information, an Extractor has to be specified, that implements this interface.
 * 
 * @param <T> type of ExtractionData that is extracted by the Extractor.
 */
public interface DataExtractor<T extends ExtractionData> {

    /**
     * This is the call that every convenience method funnels into.
     * AbstractVectorNumericDataExtractor maps getNextData to getPrevious false and getPreviousData
     * to getPrevious true, both with exactTimestamp false. The two flags match getPrevious and
     * exactTimestamp on SingleExtractionDefinition, so a definition can be passed straight
     * through. Each implementation decides how the flags combine, including when both are true.
     * ConsistencyCheckFailedException is expected from the checkers run on the result.
     * BeamPresenceFalseException marks data taken while no beam was present, and
     * DataExtractionFailedException covers failures in reaching the sources. All three are
     * checked, so callers must handle each one or declare it.
     */
    public abstract T getData(Timestamp timestamp, boolean getPrevious, boolean exactTimestamp) throws DataExtractionFailedException,
    BeamPresenceFalseException, ConsistencyCheckFailedException;
    
    /**
     * @param timestamp a timestamp
     * @return the dataset at the first point before that timestamp. Due to the loss on intercept resolution, the data is
     *         returned for the beam process running at the timestamp. If the beam process starts exactly at the
     *         timestamp, this timestamp is returned. NOTE: If there is no next data in between the interceptvalue for
     *         this beamprocess and this timestamp, the data for the next beamprocess is returned and this dataset will
     *         not pass the consistency check. This is done to avoid data from a beamprocess being attributed to wrong
     *         beam process
     * @throws BeamPresenceFalseException    If the data to be extracted is taken during a moment without Beampresence
     * @throws DataExtractionFailedException If the data extraction failes
     * @throws ConsistencyCheckFailedException If the Consistency of the data cannot be checked.
     */
    public abstract T getNextData(Timestamp timestamp) throws DataExtractionFailedException,
            BeamPresenceFalseException, ConsistencyCheckFailedException;

    /**
     * Performs an extraction of the previous Data from the Logging
     *
     * @param timestamp a timestamp
     * @return The dataset at the first point before this timestamp. If the beam process starts at exactly this
     *         timestamp, this timestamp is returned. NOTE: If there is no next data in between the interceptvalue for
     *         this beamprocess and this timestamp, the data for the next beamprocess is returned and this dataset will
     *         not pass the consistency check. This is done to avoid data from a beamprocess being attributed to wrong
     *         beam process
     * @throws BeamPresenceFalseException    If the data to be extracted is taken during a moment without Beampresence
     * @throws DataExtractionFailedException If the data extraction failes
     * @throws ConsistencyCheckFailedException If the Consistency of the data cannot be checked.
     */
    public abstract T getPreviousData(Timestamp timestamp) throws DataExtractionFailedException,
            BeamPresenceFalseException, ConsistencyCheckFailedException;

    /**
     * @param timestamp timestamp the extracted timestamp should be before
     * @return a map of Timestamps for each variable. The timestamps shown are the timestamps before the given timestamp
     * for that variable with data. This means that this timestamp may be before the given timestamp, but is the last
     * with data
     * @throws DataAccessException if extraction was not successful
     */
    public Map<LoggingVariable, Timestamp> getPreviousDataTimestamps(Timestamp timestamp) throws DataAccessException;

    /**
     * Returns the List of variables to be extracted.
     * @return the variables
     */
    public List<LoggingVariable> getVariables();

    
    

}
