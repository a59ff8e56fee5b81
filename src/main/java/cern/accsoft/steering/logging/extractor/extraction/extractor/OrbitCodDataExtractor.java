package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.CodDataImpl;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitCodDataImpl;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.impl.OrbitDataImpl;
import cern.accsoft.steering.logging.extractor.extraction.checker.CodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.orbitcodextraction.GeneralOrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link DataExtractor} for a {@link OrbitCodData}-object. This abstract class is extended by a machine specific
 * implementation providing all the necessary widening and narrowing.
 * 
 */
public abstract class OrbitCodDataExtractor<T extends Enum<T> & BeamNumber> extends
        AbstractDataExtractor<OrbitCodDataImpl<T>, OrbitCodExtractionChecker> {

    /** {@link DataExtractor} for a {@link OrbitData}-object */
    protected DataExtractor<OrbitDataImpl<T>> orbitDataExtractor;

    /** {@link DataExtractor} for a {@link CorrectorData}-object */
    protected DataExtractor<CodDataImpl<T>> codDataExtractor;

    /**
     * Kept only for reference by subclasses; the extraction below never reads it.
     */
    protected Machine machine;

    /**
     * basic ORBIT-CORRECTOR-extractor for a specific {@link Machine} using other {@link ConsistencyChecker}s in
     * addition to the {@link GeneralOrbitCodExtractionChecker} used as default.
     * 
     * @param machine the {@link Machine}, which data should be extracted
     * @param orbitCodConsistencyCheckerList list of {@link OrbitCodExtractionChecker} which extracted data must be
     *            consistent with
     * @param orbitConsistencyCheckerList list of {@link OrbitExtractionChecker} used to check extracted
     *            {@link OrbitData}
     * @param codConsistencyCheckerList list of {@link CodExtractionChecker} used to check extracted {@link CodData}
     * @throws DataAccessException an exception occurred during initialisation, e.g. the configuration is not appropriate
     */
    public OrbitCodDataExtractor(Machine machine,
            List<OrbitCodExtractionChecker> orbitCodConsistencyCheckerList,
            List<OrbitExtractionChecker> orbitConsistencyCheckerList,
            List<CodExtractionChecker> codConsistencyCheckerList) throws DataAccessException {
        // The caller's orbit-COD checkers are set first, then the general checker is added to
        // them. Subclasses must assign orbitDataExtractor and codDataExtractor, because getData
        // and the other methods dereference both without a null check.
        super();
        setCheckerList(orbitCodConsistencyCheckerList);
        addConsistencyChecker(new GeneralOrbitCodExtractionChecker());
        this.machine = machine;
    }

    @Override
    public OrbitCodDataImpl<T> getData(Timestamp timeStamp, boolean usePreviousData, boolean exactTime)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {
        // Orbit data is extracted before COD data, so a failure or failed check in the orbit part
        // stops the call before any COD extraction. Each part runs its own checkers before they
        // are combined.
        OrbitDataImpl<T> orbitData = orbitDataExtractor.getData(timeStamp, usePreviousData, exactTime);
        CodDataImpl<T> codData = codDataExtractor.getData(timeStamp, usePreviousData, exactTime);
        OrbitCodDataImpl<T> OrbitCodData = new OrbitCodDataImpl<T>(orbitData, codData);
        // This runs only the orbit-COD checkers, including the general one added in the
        // constructor, on the combined pair.
        checkDataConsistency(OrbitCodData);
        return OrbitCodData;
    }

    /**
     * "Next" means exact data at the timestamp, not the closest earlier one, and exact hardware
     * time is not required.
     */
    @Override
    public OrbitCodDataImpl<T> getNextData(Timestamp timeStamp) throws DataExtractionFailedException,
            BeamPresenceFalseException, ConsistencyCheckFailedException {
        return getData(timeStamp, false, false);
    }

    /**
     * This takes the first data before the timestamp and does not require exact hardware time.
     */
    @Override
    public OrbitCodDataImpl<T> getPreviousData(Timestamp timeStamp) throws DataExtractionFailedException,
            BeamPresenceFalseException, ConsistencyCheckFailedException {
        return getData(timeStamp, true, false);
    }

    @Override
    public Map<LoggingVariable, Timestamp> getPreviousDataTimestamps(Timestamp timeStamp) throws DataAccessException {
        Map<LoggingVariable, Timestamp> timestampMap = new HashMap<LoggingVariable, Timestamp>();
        Map<LoggingVariable, Timestamp> orbitTimestamps = orbitDataExtractor.getPreviousDataTimestamps(timeStamp);
        Map<LoggingVariable, Timestamp> codTimestamps = codDataExtractor.getPreviousDataTimestamps(timeStamp);
        // The orbit entries go in first. A variable reported by both extractors ends with the COD
        // timestamp, because the second loop overwrites it.
        for (LoggingVariable variable : orbitTimestamps.keySet()) {
            timestampMap.put(variable, orbitTimestamps.get(variable));
        }
        for (LoggingVariable variable : codTimestamps.keySet()) {
            timestampMap.put(variable, codTimestamps.get(variable));
        }

        return (timestampMap);
    }

    @Override
    public List<LoggingVariable> getVariables() {
        // Orbit variables come first, then COD variables. A variable used by both appears twice,
        // since nothing removes duplicates.
        List<LoggingVariable> variableList = new ArrayList<LoggingVariable>();
        for (LoggingVariable variable : orbitDataExtractor.getVariables()) {
            variableList.add(variable);
        }
        for (LoggingVariable variable : codDataExtractor.getVariables()) {
            variableList.add(variable);
        }
        return (variableList);
    }
}
