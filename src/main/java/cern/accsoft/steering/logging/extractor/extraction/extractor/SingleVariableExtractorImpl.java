/*
 * Reads one logging variable at a time through two logging-service clients built in the
 * constructor. The metadata service turns a LoggingVariable's logging name into a service
 * Variable, and the timeseries service then fetches its values. extractData limits the time
 * window, extractDataAtTime accepts only a value stamped at exactly the requested millisecond, and
 * getTimestamps returns just the stamps of the data distribution.
 */
package cern.accsoft.steering.logging.extractor.extraction.extractor;

import cern.accsoft.cals.extr.client.service.MetaDataService;
import cern.accsoft.cals.extr.client.service.ServiceBuilder;
import cern.accsoft.cals.extr.client.service.TimeseriesDataService;
import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.Parameter;
import cern.accsoft.steering.logging.extractor.commons.Tools;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic Implementation of the {@link SingleVariableExtractor}-Interface
 * 
 */
public class SingleVariableExtractorImpl implements SingleVariableExtractor {
    /**
     * Maximum time interval in hours for data extraction
     */
    private static double MAX_EXTRACTION_HOURS = 48;
    /**
     * Service for extracting raw timestamped data from the logging database logged at given times
     */
    protected TimeseriesDataService timeseriesDataService;
    /**
     * Service for extracting {@link Variable}-objects for logging Variable names
     */
    protected MetaDataService metaDataService;

    public SingleVariableExtractorImpl() {
        // Both services come from the same ServiceBuilder settings, so names resolved by
        // metaDataService are then queried through timeseriesDataService.
        this.timeseriesDataService = ServiceBuilder.getInstance(Parameter.APPNAME, Parameter.USERNAME,
                DataLocationPreferences.MDB_AND_LDB_PRO).createTimeseriesService();
        this.metaDataService = ServiceBuilder.getInstance(Parameter.APPNAME, Parameter.USERNAME,
                DataLocationPreferences.MDB_AND_LDB_PRO).createMetaService();
    }

    @Override
    public TimeseriesDataSet extractData(LoggingVariable variable, Timestamp startTimestamp, Timestamp endTimestamp)
            throws DataAccessException, DataExtractionFailedException {
        /* check, if the requested time window is too long */
        if ((endTimestamp.getTime() - startTimestamp.getTime()) > (MAX_EXTRACTION_HOURS * 60 * 60 * 1000)) {
            // The limit is 48 * 60 * 60 * 1000 = 172,800,000 ms; because the test is strictly
            // greater, a window of exactly 48 hours is still allowed.
            throw new DataExtractionFailedException("The time intervall exceeds the allowed limit.");
        }
        // The name list is resolved and the Variable is then picked out by its logging name.
        Variable loggingVariable = metaDataService.getVariablesWithNameInListofStrings(
                Tools.convertVariableListtoVariableNamesList(variable)).getVariable(variable.getLoggingName());
        return (timeseriesDataService.getDataInTimeWindow(loggingVariable, startTimestamp, endTimestamp));
    }

    @Override
    public TimeseriesData extractDataAtTime(LoggingVariable variable, Timestamp timestamp) throws DataAccessException,
            DataExtractionFailedException {
        Variable loggingVariable = metaDataService.getVariablesWithNameInListofStrings(
                Tools.convertVariableListtoVariableNamesList(variable)).getVariable(variable.getLoggingName());
        // The bound is moved one millisecond later so that a value stamped exactly at the
        // requested time falls before it.
        TimeseriesData resultData = (timeseriesDataService.getLastDataPriorToTimestampWithinDefaultInterval(
                loggingVariable, new Timestamp(timestamp.getTime() + 1)));
        // The match is to the exact millisecond. For a request at 12:00:00.000, a value stamped
        // 11:59:59.500 is returned by the service but fails here, and the method throws.
        if (resultData.getStamp().getTime() == timestamp.getTime()) {
            return (resultData);
        } else {
            throw new DataExtractionFailedException("No Data available for " + variable.getLoggingName() + " at "
                    + timestamp + ".");
        }
    }

    @Override
    public List<Timestamp> getTimestamps(LoggingVariable variable, Timestamp from, Timestamp until)
            throws DataExtractionFailedException {
        List<Timestamp> timestampList = new ArrayList<Timestamp>();
        TimeseriesDataSet dataSet;
        try {
            List<String> varnamelist = Tools.convertVariableListtoVariableNamesList(variable);
            // Here the first resolved Variable is used instead of a lookup by name.
            Variable var = metaDataService.getVariablesWithNameInListofStrings(varnamelist).getVariable(0);
            dataSet = timeseriesDataService.getDataDistribution(var, from, until);
        } catch (DataAccessException e) {
            // Metadata and distribution errors alike surface only as
            // DataExtractionFailedException, with the cause kept.
            throw new DataExtractionFailedException("Unable to extract the timestamps for "
                    + variable.getLoggingName() + "." + e.getMessage(), e);
        }
        // If the distribution holds no entries, an empty list is returned.
        for (TimeseriesData thisData : dataSet) {
            timestampList.add(thisData.getStamp());
        }
        return (timestampList);
    }
}
