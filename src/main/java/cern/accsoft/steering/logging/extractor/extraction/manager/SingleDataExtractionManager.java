package cern.accsoft.steering.logging.extractor.extraction.manager;

import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for managers that route extracted data to listeners by machine and suppress repeated
 * datasets.
 */
public abstract class SingleDataExtractionManager<T extends ExtractionData, S extends ExtractionDataConsistencyChecker<T>> {
	private static final Logger logger = LoggerFactory.getLogger(SingleDataExtractionManager.class);
	
	/**
	 * A map of all DataExtractedListener, that are get notified if new data is available. A separate storage
	 * for each machine is used.
	 */
	protected Map<Machine, List<DataExtractedListener<T>>> dataExtractedListener = new HashMap<Machine, List<DataExtractedListener<T>>>();
	
	/**
	 * The data instance extracted lastly (for each machine individually). Only if the extracted instance differs from this instance,
	 * the newly extracted instance is notified to the listeners of a respective topic.
	 */
	protected Map<Machine, T> lastData = new HashMap<Machine, T>();

	/**
	 * Starts empty, so without setConsistencyChecker extraction runs with no checks.
	 */
	protected List<S> consistencyCheckerList = new ArrayList<S>();
	
	/**
	 * The constructor fills the dataExtractedListener map and distributes the listeners
	 * to their corresponding machine.
	 * 
	 * This abstract class is extended by the specific extraction managers, e.g. OrbitCodDataExtractionManager
	 * and OrbitDataExtractionManager.
	 */
	public SingleDataExtractionManager(
			List<DataExtractedListener<T>> allDataExtractedListener) {
		// Every machine gets an empty list up front, so the lookups in extractData never return
		// null.
		for (Machine machine : Machine.values()) {
			dataExtractedListener.put(machine,
					new ArrayList<DataExtractedListener<T>>());
		}

		for (DataExtractedListener<T> thisListener : allDataExtractedListener) {
			// A listener whose machine is null fails here, since HashMap has no null key entry.
			dataExtractedListener.get(thisListener.getMachine()).add(thisListener);
		}
	}

	public void setConsistencyChecker(List<S> consistencyCheckerList) {
		this.consistencyCheckerList = consistencyCheckerList;
	}

	/**
	 * Abstract methods that are implemented in each specific extraction manager (e.g. OrbitCodDataExtractionManager
	 * or OrbitDataExtractionManager)
	 */
	protected abstract void extractLhcData(Timestamp timestamp, SingleExtractionDefinition extractionDefinition);

	protected abstract void extractTi2Data(Timestamp timestamp,	SingleExtractionDefinition extractionDefinition);
			
	protected abstract void extractTi8Data(Timestamp timestamp, SingleExtractionDefinition extractionDefinition);

	/**
	 * This method extracts the data corresponding to all the listeners it manages
	 * 
	 * @param timestamp
	 * @param extractionDefinition
	 */
	public void extractData(Timestamp timestamp, SingleExtractionDefinition extractionDefinition) {
		// Only machines with at least one listener are queried, always in the order LHC, TI2, TI8.
		if (dataExtractedListener.get(Machine.LHC).size() > 0) {
			extractLhcData(timestamp, extractionDefinition);
		}
		if (dataExtractedListener.get(Machine.TI2).size() > 0) {
			extractTi2Data(timestamp, extractionDefinition);
		}
		if (dataExtractedListener.get(Machine.TI8).size() > 0) {
			extractTi8Data(timestamp, extractionDefinition);
		}
	}

	/**
	 * Checks if the newly extracted data is different from the last extracted data. If this is the case, the
	 * DataExtractedListeners of the respective machine get notified
	 */
	protected <D extends T> void checkIfAndNotifyListeners(Machine machine, D newData) {
		// With no earlier data for the machine, the data always counts as new.
		if (dataIsNew(newData, lastData.get(machine))) {
			notifyListeners(machine, newData);
			// Stored only after notifying, so data that was skipped never replaces the reference.
			lastData.put(machine, newData);
		}
	}

	/**
	 * Notifies all DataExtractedListeners of a respective machine
	 */
	protected <D extends T> void notifyListeners(Machine machine, D newData) {
		for (DataExtractedListener<T> listener: dataExtractedListener.get(machine)) {
			listener.dataExtracted(newData);
		}
	}

	/**
	 * Checks if the acquisition timestamps or the classes of the new and the old data differ and returns
	 * true if different, false if not.
	 */
	protected boolean dataIsNew(ExtractionData newData, ExtractionData oldData) {
		// Data counts as a duplicate only when both the acquisition timestamp and the concrete
		// class match the last notified instance.
		if (oldData != null
				&& (newData.getHeader().getAcquisitionTimestamp())
						.equals(oldData.getHeader().getAcquisitionTimestamp())
				&& newData.getClass().equals(oldData.getClass())) {

			logger.info("A multiple extraction of the dataset at "
					+ newData.getHeader().getAcquisitionTimestamp()
							.toString() + " was skipped.");
			return false;
		}
		return true;
	}
	
	protected void showGeneralErrorMessage(Throwable e, SingleExtractionDefinition extractionDefinition) {
		// Logs the definition's own timestamp, which can differ from the timestamp actually
		// extracted.
		logger.error("Extraction " + extractionDefinition.getTimestamp()
				+ ": Data Extraction Failed. " + e.getMessage(), e);
	}
}
