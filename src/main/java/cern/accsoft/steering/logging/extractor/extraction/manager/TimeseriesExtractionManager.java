/*
 * Extracts logged time series for LHC variables and hands each result to the listeners that asked
 * for it. The constructor merges the variables requested by every timeseries listener into one
 * set. extractLhcData then queries each of those variables over the definition's start and end
 * timestamps. It wraps each result with a header stamped with the call's timestamp and delivers it
 * only to LHC listeners that requested that variable. A failure on one variable is logged and does
 * not stop the rest.
 */
package cern.accsoft.steering.logging.extractor.extraction.manager;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.header.ExtractionDataHeader;
import cern.accsoft.steering.logging.extractor.data.header.MachineHeader;
import cern.accsoft.steering.logging.extractor.data.header.impl.ExtractionDataHeaderImpl;
import cern.accsoft.steering.logging.extractor.data.timeseries.SingleDataTimeseries;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.external.SingleTimeseriesExtractionListener;
import cern.accsoft.steering.logging.extractor.extraction.checker.TimeseriesExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionForTimeseries;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.extractor.SingleVariableExtractor;
import cern.accsoft.steering.logging.extractor.extraction.extractor.SingleVariableExtractorImpl;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeseriesExtractionManager
		extends SingleDataExtractionManager<SingleDataTimeseries, TimeseriesExtractionChecker> {

	/**
	 * Union of the variables requested by all timeseries listeners. If it is empty, extractLhcData
	 * only logs an error and extracts nothing.
	 */
	private Set<LoggingVariable> loggingVariables = new HashSet<LoggingVariable>();

	private static final Logger LOGGER = LoggerFactory.getLogger(TimeseriesExtractionManager.class);

	private SingleVariableExtractor singleVariableExtractor;

	public TimeseriesExtractionManager(List<DataExtractedListener<SingleDataTimeseries>> allDataExtractedListener) {
		super(allDataExtractedListener);
		// Built once here, so the set reflects the listeners' variable lists as they are at
		// construction.
		loggingVariables = combineLoggingVariable(allDataExtractedListener);
	}

	/**
	 * Listeners of other types add nothing, and duplicates collapse: listeners asking for {A} and
	 * {A, B} yield {A, B}.
	 */
	private Set<LoggingVariable> combineLoggingVariable(
			List<DataExtractedListener<SingleDataTimeseries>> allDataExtractedListener) {
		Set<LoggingVariable> toReturn = new HashSet<LoggingVariable>();
		for (DataExtractedListener<SingleDataTimeseries> one : allDataExtractedListener) {
			if (one instanceof SingleTimeseriesExtractionListener) {
				toReturn.addAll(((SingleTimeseriesExtractionListener) one).getVariableNamesToExtract());
			}
		}
		return toReturn;
	}

	@Override
	protected void extractLhcData(Timestamp timestamp, SingleExtractionDefinition extractionDefinition) {
		if (loggingVariables.size() == 0) {
			LOGGER.error(
					"Cannot extract when no variables registered in the extractor. Please verify if extractor listeners are including the one for the separate logging variables.");
			return;
		}
		// A fresh extractor is created on every call and replaces the previous one in the field.
		singleVariableExtractor = new SingleVariableExtractorImpl();

		// Definitions of any other type pass through without extraction or notification.
		if (extractionDefinition instanceof SingleExtractionDefinitionForTimeseries) {
			SingleExtractionDefinitionForTimeseries extrDef = (SingleExtractionDefinitionForTimeseries) extractionDefinition;
			for (LoggingVariable oneVariable : loggingVariables) {
				// The try sits inside the loop, so an access or extraction failure for one
				// variable skips only that variable.
				try {
					Timestamp timestamp2 = extrDef.getTimestamp();
					Timestamp endTimestamp = extrDef.getEndTimestamp();
					LOGGER.debug("extracting data for " + oneVariable.getLoggingName() + " within: start="+ timestamp2 +" and end="+endTimestamp);
					TimeseriesDataSet extractedData = singleVariableExtractor.extractData(oneVariable, timestamp2, endTimestamp);
					// The header takes the method's timestamp argument, while the queried range
					// comes from the definition's own timestamps.
					SingleDataTimeseries singleDataTimeseries = encapsulate(oneVariable, timestamp, extractedData);
					notifyListeners(Machine.LHC, singleDataTimeseries, oneVariable);
				} catch (DataAccessException e) {
					LOGGER.error("Problem with data access: ", e);
				} catch (DataExtractionFailedException e) {
					LOGGER.error("Problem with data extraction: ", e);
				}
			}
		}
	}

	/**
	 * Only listeners registered under the given machine whose requested variables contain this
	 * variable are called. Collecting them into a set first means a listener instance listed twice
	 * is notified once.
	 */
	private void notifyListeners(Machine lhc, SingleDataTimeseries singleDataTimeseries, LoggingVariable oneVariable) {
		Set<SingleTimeseriesExtractionListener> toNotify = new HashSet<SingleTimeseriesExtractionListener>();
		for (DataExtractedListener<SingleDataTimeseries> one : dataExtractedListener.get(lhc)) {
			if (one instanceof SingleTimeseriesExtractionListener
					&& ((SingleTimeseriesExtractionListener) one).getVariableNamesToExtract().contains(oneVariable)) {
				toNotify.add((SingleTimeseriesExtractionListener) one);
			}
		}
		// Listeners are notified in HashSet iteration order, which is not the registration order.
		for (SingleTimeseriesExtractionListener one : toNotify) {
			one.dataExtracted(singleDataTimeseries);
		}
	}

	private SingleDataTimeseries encapsulate(LoggingVariable oneVariable, Timestamp timestamp, TimeseriesDataSet extractData) {
		// The series is labelled with the variable's logging name, not the enum value itself.
		return new SingleDataTimeseries(buildHeader(timestamp), oneVariable.getLoggingName(), extractData);
	}

	@Override
	protected void extractTi2Data(Timestamp timestamp, SingleExtractionDefinition extractionDefinition) {
		throw new UnsupportedOperationException("Not yet implementd for the Ti2 data");

	}

	@Override
	protected void extractTi8Data(Timestamp timestamp, SingleExtractionDefinition extractionDefinition) {
		throw new UnsupportedOperationException("Not yet implementd for the Ti8 data");
	}

	/**
	 * The header always reports the LHC, whatever machine the data came from, together with an
	 * anonymous machine header.
	 */
	protected static ExtractionDataHeader buildHeader(Timestamp extractionStart) {
		Timestamp headerTimestamp = extractionStart;
		MachineHeader machineHeader = new MachineHeader() {
			@Override
			public double getMomentum() {
				return 0;
			}
		};
		return new ExtractionDataHeaderImpl(headerTimestamp, Machine.LHC, machineHeader);
	}

}
