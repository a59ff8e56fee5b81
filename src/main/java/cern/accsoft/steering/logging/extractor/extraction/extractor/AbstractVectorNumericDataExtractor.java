package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.ServiceBuilder;
import cern.accsoft.cals.extr.client.service.TimeseriesDataService;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.Parameter;
import cern.accsoft.steering.logging.extractor.commons.Tools;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LhcVariables;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.BeamPresenceFalseException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.ConsistencyCheckFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UnknownVariableException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for data extractors providing methods to extract data from the
 * logging
 */
public abstract class AbstractVectorNumericDataExtractor<T extends ExtractionData, S extends ExtractionDataConsistencyChecker<? super T>>
        extends AbstractDataExtractor<T, S> {

    /**
     * Shared by all subclasses; log entries carry this class's name, not the subclass's.
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractVectorNumericDataExtractor.class);


    /*
    * List of all variable that are extracted by the extractor.
    */
    protected ArrayList<LoggingVariable> variables = new ArrayList<LoggingVariable>();

    /*
    * List of all variables that are extracted in the case of the lhc information is undefined,
    * to get information WHY the lhc information is undefined
    */
    protected List<LoggingVariable> environmentVariables = new ArrayList<LoggingVariable>();

    /*
     * Services used to extract data from the Logging.
     */
    protected TimeseriesDataService timeseriesDataService = ServiceBuilder.getInstance(Parameter.APPNAME,
            Parameter.USERNAME, DataLocationPreferences.MDB_AND_LDB_PRO).createTimeseriesService();

    /**
     * Both services are created through ServiceBuilder each time an extractor is constructed, with
     * the same application name, user name and data-location preference.
     */
    protected MetaDataService metaDataService = ServiceBuilder.getInstance(Parameter.APPNAME, Parameter.USERNAME,
            DataLocationPreferences.MDB_AND_LDB_PRO).createMetaService();

    /**
     * Null until initVariableSets runs. getPreviousDataTimestamps dereferences it, so a subclass
     * must call initVariableSets before that method is used.
     */
    protected VariableSet variableSet;
    /**
     * Filled from environmentVariables together with variableSet in initVariableSets.
     */
    protected VariableSet environmentVariableSet;

    /**
     * Returns the List of {@link LoggingVariable} to be extracted.
     *
     * @return the variables
     */
    public List<LoggingVariable> getVariables() {
        // Returns the live list that subclasses fill, not a copy.
        return variables;
    }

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
    public T getNextData(Timestamp timestamp)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {

        // getPrevious false and exactTimestamp false select the next-data path. What exactly is
        // returned is decided by the subclass's getData.
        return getData(timestamp, false, false);
    }

    /**
     * Performs an extraction of the previous Data from the Logging using getData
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
    public T getPreviousData(Timestamp timestamp)
            throws DataExtractionFailedException, BeamPresenceFalseException, ConsistencyCheckFailedException {

        // Same as getNextData, except that getPrevious is true.
        return getData(timestamp, true, false);
    }

    /**
     * Only LhcVariables entries reach the map. Other enum types and unknown names are logged and
     * skipped, so the map can hold fewer entries than variableSet. A DataAccessException from the
     * service aborts the whole call, and any timestamps already collected are lost. If two
     * variables resolve to the same enum, the later one overwrites the earlier.
     */
    public Map<LoggingVariable,Timestamp> getPreviousDataTimestamps(Timestamp timestamp)
            throws DataAccessException {
        Map<LoggingVariable, Timestamp> timestampMap = new HashMap<LoggingVariable, Timestamp>();
        for (Variable thisVariable : this.variableSet.getVariables()) {
            try {
                LoggingVariable loggingVariable = Tools.getVariablesEnumfromVariable(thisVariable);
                if (loggingVariable instanceof LhcVariables) {
                    // One service call per variable, so the cost grows with the size of
                    // variableSet.
                    TimeseriesData data = this.timeseriesDataService
                            .getLastDataPriorToTimestampWithinDefaultInterval(thisVariable, timestamp);
                    if (data != null) {
                        timestampMap.put(loggingVariable, data.getStamp());
                    }
                }else{
                    logger.error("Enum type mismatch");
                }
            } catch (UnknownVariableException e) {
                // Handled per variable, so one unmapped name does not stop the remaining ones.
                logger.error("Unknown Variable", e);
            }
        }
        return timestampMap;
    }

    /**
     * Function that reduces problems when duplicated code during variable creation/retrieval is needed
     *
     * @throws DataAccessException thrown once as namesList are no valid names on the Variable server.
     */
    protected void initVariableSets() throws DataAccessException {
        // The environment set is looked up first. If that lookup throws, variableSet keeps its
        // previous value, which is null on the first call. Both enum lists must be filled before
        // this runs, because only the names present at this moment are resolved.
        this.environmentVariableSet = metaDataService
                .getVariablesWithNameInListofStrings(Tools.convertVariableListtoVariableNamesList(environmentVariables));
        // Retrieve VariableSets
        this.variableSet = metaDataService
                .getVariablesWithNameInListofStrings(Tools.convertVariableListtoVariableNamesList(variables));

    }


    /**
     * Extracts the data of all variables: the main variables at the first data after the timestamp
     * (or the last one before it, with usePreviousData), then the environment variables as they
     * stood at the time of the main data. Variables without data are left out of the map.
     *
     * @throws DataAccessException if the logging database cannot be read
     */
    protected Map<LoggingVariable, TimeseriesData> extractVariablesData(Timestamp timestamp, boolean usePreviousData)
            throws DataAccessException {
        Map<LoggingVariable, TimeseriesData> dataMap = new HashMap<LoggingVariable, TimeseriesData>();
        Timestamp dataTime = null;
        for (Variable variable : this.variableSet.getVariables()) {
            // The first data at or after the timestamp, or the last one at or before it.
            TimeseriesData data = usePreviousData ? this.timeseriesDataService
                    .getLastDataPriorToTimestampWithinDefaultInterval(variable, new Timestamp(timestamp.getTime() + 1))
                    : this.timeseriesDataService.getNextDataAfterTimestampWithinDefaultInterval(variable,
                            new Timestamp(timestamp.getTime() - 1));
            if (data != null) {
                dataMap.put(getLoggingVariableFor(variable, variables), data);
                dataTime = dataTime == null ? data.getStamp() : dataTime;
            }
        }
        Timestamp environmentTime = new Timestamp((dataTime != null ? dataTime : timestamp).getTime() + 1);
        for (Variable variable : this.environmentVariableSet.getVariables()) {
            TimeseriesData data = this.timeseriesDataService.getLastDataPriorToTimestampWithinDefaultInterval(variable,
                    environmentTime);
            if (data != null) {
                dataMap.put(getLoggingVariableFor(variable, environmentVariables), data);
            }
        }
        return dataMap;
    }

    private static LoggingVariable getLoggingVariableFor(Variable variable, List<LoggingVariable> loggingVariables) {
        for (LoggingVariable loggingVariable : loggingVariables) {
            if (loggingVariable.getLoggingName().equals(variable.getVariableName())) {
                return loggingVariable;
            }
        }
        throw new IllegalStateException("No logging variable for " + variable.getVariableName());
    }
}
