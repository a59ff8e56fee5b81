package cern.accsoft.steering.logging.extractor.extraction.manager;

import cern.accsoft.steering.logging.extractor.commons.Parameter;
import cern.accsoft.steering.logging.extractor.commons.enums.Machine;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.data.timeseries.SingleDataTimeseries;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitCodData;
import cern.accsoft.steering.logging.extractor.data.vectornumeric.OrbitData;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.external.OrbitCodExtractedListener;
import cern.accsoft.steering.logging.extractor.external.OrbitDataExtractedListener;
import cern.accsoft.steering.logging.extractor.external.SingleTimeseriesExtractionListener;
import cern.accsoft.steering.logging.extractor.extraction.ExtractDataThread;
import cern.accsoft.steering.logging.extractor.extraction.ThreadDefinition;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.checker.CodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.ExtractionDataConsistencyChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitCodExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.checker.OrbitExtractionChecker;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinitionForTimeseries;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.extractor.SingleVariableExtractor;
import cern.accsoft.steering.logging.extractor.extraction.extractor.SingleVariableExtractorImpl;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the creation of new threads for the data extractions and controls the update of multiple
 * DataExtractedListeners.
 */
public class ExtractionManager {
	/**
	 * get ready to log
	 */
	private static final Logger logger = LoggerFactory.getLogger(ExtractionManager.class);

	/**
	 * The maximum number of timestamps handled with a single request
	 */
	private int maxRequestToHandle = Parameter.MAX_REQUEST_LENGTH;

	/**
	 * A list of all DataExtractedListeners, that are notified if new orbit data is extracted
	 */
	private List<DataExtractedListener<OrbitData>> allOrbitDataExtractedListener = new ArrayList<DataExtractedListener<OrbitData>>();

	/**
	 * A list of all DataExtractedListeners, that are notified if new orbit/cod data is extracted
	 */
	private List<DataExtractedListener<OrbitCodData>> allOrbitCodExtractedListener = new ArrayList<DataExtractedListener<OrbitCodData>>();

	/**
	 * Manager that is used to extract all orbit/cod related data and notifying the corresponding
	 * DataExtractedListeners
	 */
	private OrbitCodDataExtractionManager orbitCodDataExtractionManager;

	/**
	 * Manager that is used to extract all orbit related data and notifying the corresponding DataExtractedListeners
	 */
	private OrbitDataExtractionManager orbitDataExtractionManager;

	/**
	 * A list of all DataExtractedListeners, that are notified if new data for a single timeseries is extracted
	 */
	private List<DataExtractedListener<SingleDataTimeseries>> singleTimeseriesExtractionListeners = new ArrayList<DataExtractedListener<SingleDataTimeseries>>();

	/**
	 * Manager that is used to extract all timeseries related data
	 */
	private TimeseriesExtractionManager timeseriesExtractionManager;

	/**
	 * The progress of the currently running extraction
	 */
	private int progress;

	/**
	 * The actual UserInteractor to interact with the user
	 */
	private UserInteractor userInteractor = null;

	/**
	 * The list of all machines trying to extract data
	 */
	private List<Machine> machineList = new ArrayList<Machine>();

	private Timestamp timestamp2;

	public <T extends DataExtractedListener<? extends ExtractionData>> ExtractionManager(
			List<T> dataExtractedListener) {
		// Uses the default request limit from Parameter as the maximum number of definitions one
		// extractData call may run.
		this(dataExtractedListener, Parameter.MAX_REQUEST_LENGTH);
	}

	public <T extends DataExtractedListener<? extends ExtractionData>> ExtractionManager(
			List<T> dataExtractedListener, int maxNumberOfRequestsToHandle) {
		// Listeners are sorted into the per-type lists here and handed to the sub-managers only
		// when extractData runs, so a listener list passed later has no effect.
		sortListeners(dataExtractedListener);
		// Each machine appears once in the list, in the order its first listener was given.
		machineList = getMachineList(dataExtractedListener);
		this.maxRequestToHandle = maxNumberOfRequestsToHandle;
	}

	/**
	 * Returns a set of all supervised variable names which are extracted using this ExtractionManager
	 * 
	 * @return the variables to extract of all timeseries listeners
	 */
	public Set<LoggingVariable> getSupervisedVariables() {
		Set<LoggingVariable> toReturn = new HashSet<LoggingVariable>();

		for (DataExtractedListener<SingleDataTimeseries> one : singleTimeseriesExtractionListeners) {
			// The cast holds because sortListeners only puts SingleTimeseriesExtractionListener
			// instances into this list.
			toReturn.addAll(((SingleTimeseriesExtractionListener) one).getVariableNamesToExtract());
		}
		return toReturn;
	}

	/**
	 * Sets the user interactor
	 * 
	 * @param userInteractor
	 */
	public void setUserInteractor(UserInteractor userInteractor) {
		this.userInteractor = userInteractor;
	}

	/**
	 * Starts all the Threads for the data extraction
	 * 
	 * @param extractionDefinition
	 */
	public void extractData(final MultipleExtractionDefinition extractionDefinition) {
		/*
		 * Start by creating the timeseries, orbit and cod extraction managers. When adding a new manager, don't forget
		 * to also implement the extraction function in the extractSingleData() method, because one manager always
		 * extracts the data corresponding to all of the listeners it manages.
		 */
		if (singleTimeseriesExtractionListeners.size() > 0) {
			// A sub-manager is built only when it has listeners; extractSingleData must check the
			// same list before using it, or it hits a null manager.
			timeseriesExtractionManager = new TimeseriesExtractionManager(singleTimeseriesExtractionListeners);
		}
		if (allOrbitDataExtractedListener.size() > 0) {
			orbitDataExtractionManager = new OrbitDataExtractionManager(allOrbitDataExtractedListener);
		}
		if (allOrbitCodExtractedListener.size() > 0) {
			orbitCodDataExtractionManager = new OrbitCodDataExtractionManager(allOrbitCodExtractedListener);
		}

		// The number of definitions sets both the request limit check and the progress monitor
		// length; zero definitions start a thread that does nothing.
		final int progressLength = extractionDefinition.getAllExtractionDefinitions().size();

		// Requests over the limit are dropped before any thread starts; without a user interactor
		// the drop is silent.
		if (progressLength > maxRequestToHandle) {
			if (isUserInteractorSet()) {
				userInteractor.showErrorMessage("You are trying to extract " + progressLength
						+ " datesets. It is not allowed to extract more than " + maxRequestToHandle
						+ " datasets with a single request.", "Request error");
			}
			return;
		} else if (progressLength > maxRequestToHandle) {
			if (isUserInteractorSet()) {
				logger.warn("You are trying to extract " + progressLength + " datesets. It is more than the default value ("
						+ Parameter.MAX_REQUEST_LENGTH + ") however your request will be handeled.");
			}

		}

		if (isUserInteractorSet()) {
			userInteractor.createNewProgressMonitor("Extract data from logging database", "", 0, progressLength);
		}
		// The Thread always calls extractSingleData(timestamp, extractionDefinition)
		ThreadDefinition thread = new ThreadDefinition() {

			@Override
			public void runTask() {
				// The remaining time is formatted as a duration since the epoch, so GMT keeps it
				// from being shifted by the local zone; durations of 24 hours or more wrap around.
				DateFormat date = new SimpleDateFormat("HH:mm:ss");
				date.setTimeZone(TimeZone.getTimeZone("GMT"));
				long millisRemaining, startTimeMillis = System.currentTimeMillis();

				// Cancelling is checked only between definitions, so the extraction already
				// running always completes.
				for (int i = 0; (i < progressLength)
						&& (!isUserInteractorSet() || !userInteractor.isCancelThread()); i++) {
					SingleExtractionDefinition singleExtractionDefinition = extractionDefinition
							.getAllExtractionDefinitions().get(i);

					extractSingleData(singleExtractionDefinition.getTimestamp(), singleExtractionDefinition);

					progress = i + 1;
					// Average time per finished definition times the number left; e.g. 30000 ms
					// after 3 of 10 gives 10000 * 7 = 70000 ms, shown as 00:01:10.
					millisRemaining = ((System.currentTimeMillis() - startTimeMillis) / progress)
							* (progressLength - progress);
					if (isUserInteractorSet()) {
						userInteractor.setProgress(progress, "Time remaining: " + date.format(new Date(millisRemaining)));
					}
				}
				if (isUserInteractorSet()) {
					// Runs on cancel as well as on completion, so the monitor is always closed.
					userInteractor.terminateProgressMonitor();
				}
			};
		};

		ExtractDataThread extractDataThread = new ExtractDataThread(thread);
		extractDataThread.start();
	}

	/**
	 * Extracts the data at the given timestamp. For single extraction the timestamp of the extractionDefinition can be
	 * used instead of the timestamp parameter.
	 * 
	 * @param timestamp
	 * @param extractionDefinition
	 */
	private void extractSingleData(Timestamp timestamp, SingleExtractionDefinition extractionDefinition) {
		List<ExtractionDataConsistencyChecker<? extends ExtractionData>> consistencyCheckerList = extractionDefinition
				.getConsistencyCheckerList();

		// Timeseries definitions go only to the timeseries manager; this manager is null if no
		// timeseries listener was given.
		if (extractionDefinition instanceof SingleExtractionDefinitionForTimeseries) {
			// For timeseries data the timestamp of the extractionDefinition is replaced by the current date
			long timeNow = new Date().getTime();
			// The definition's own timestamp is ignored here and the current time is used instead.
			if (singleTimeseriesExtractionListeners.size() > 0) {
				timeseriesExtractionManager.extractData(new Timestamp(timeNow), extractionDefinition);
			}
		} else {
			if (allOrbitDataExtractedListener.size() > 0) {
				// Each sub-manager gets only the checkers of its own type, chosen again for every
				// definition, so different definitions may carry different checkers.
				orbitDataExtractionManager.setConsistencyChecker(getExtractionChecker(consistencyCheckerList,
						OrbitExtractionChecker.class));
				orbitDataExtractionManager.extractData(timestamp, extractionDefinition);
			}

			if (allOrbitCodExtractedListener.size() > 0) {
				orbitCodDataExtractionManager.setConsistencyChecker(getExtractionChecker(consistencyCheckerList,
						OrbitCodExtractionChecker.class));
				// The orbit/cod manager also receives the separate orbit and cod checkers, which
				// its extractor applies along with the combined checkers.
				orbitCodDataExtractionManager.setOrbitConsistencyCheckerList(getExtractionChecker(
						consistencyCheckerList, OrbitExtractionChecker.class));
				orbitCodDataExtractionManager.setCodConsistencyCheckerList(getExtractionChecker(consistencyCheckerList,
						CodExtractionChecker.class));
				orbitCodDataExtractionManager.extractData(timestamp, extractionDefinition);
			}
		}
	}

	/**
	 * Separates all different types of DataExtractedListeners in the lists they belong.
	 */
	private <T extends DataExtractedListener<? extends ExtractionData>> void sortListeners(
			List<T> dataExtractedListener) {
		// Distributes all the listeners to their corresponding topics
		for (T thisListener : dataExtractedListener) {
			// A listener that wants to receive orbit data
			if (thisListener instanceof OrbitDataExtractedListener) {
				// Order matters: a listener implementing more than one listener interface is put
				// only in the first matching list.
				allOrbitDataExtractedListener.add((DataExtractedListener<OrbitData>) thisListener);
				// A listener that wants to receive orbit and cod data
			} else if (thisListener instanceof OrbitCodExtractedListener) {
				allOrbitCodExtractedListener.add((DataExtractedListener<OrbitCodData>) thisListener);
			} else if (thisListener instanceof SingleTimeseriesExtractionListener) {
				singleTimeseriesExtractionListeners
						.add((DataExtractedListener<SingleDataTimeseries>) thisListener);
			} else {
				// Unknown listeners are dropped from extraction but still count in the machine
				// list.
				logger.warn("Unknown logging extraction listener.");
			}
		}
	}

	private <T extends DataExtractedListener<? extends ExtractionData>> List<Machine> getMachineList(
			List<T> dataExtractedListener) {
		List<Machine> machineList = new ArrayList<Machine>();
		for (T thisListener : dataExtractedListener) {

			if (!machineList.contains(thisListener.getMachine())) {
				machineList.add(thisListener.getMachine());
			}
		}
		return machineList;
	}

	public List<Machine> getMachineList() {
		// Returns the live internal list, not a copy.
		return machineList;
	}

	/**
	 * Returns the list of all specific extraction checkers added to the consistencyCheckerList
	 */
	private <T extends ExtractionDataConsistencyChecker<? extends ExtractionData>> List<T> getExtractionChecker(
			List<ExtractionDataConsistencyChecker<? extends ExtractionData>> consistencyCheckerList, Class<T> clazz) {
		List<T> foundExtractionCheckers = new ArrayList<T>();

		for (ExtractionDataConsistencyChecker<? extends ExtractionData> checker : consistencyCheckerList) {
			// Uses isInstance so subclasses of the requested checker type are matched too; an
			// empty input gives an empty list.
			if (clazz.isInstance(checker)) {
				foundExtractionCheckers.add((T) checker);
			}
		}
		return foundExtractionCheckers;
	}

	/**
	 * Returns true if a userInteractor was already set, false otherwise
	 */
	private boolean isUserInteractorSet() {
		boolean isUserInteractorSet = true;
		if (userInteractor == null) {
			isUserInteractorSet = false;
		}
		return isUserInteractorSet;
	}

	/**
	 * Returns a list of timestamps of the selected variable and the selected time period.
	 */

	public List<Timestamp> getTimestamps(LoggingVariable loggingVariable, Timestamp startTime, Timestamp endTime)
			throws DataExtractionFailedException {
		// A new extractor is created for each call; failures come through as
		// DataExtractionFailedException.
		SingleVariableExtractor extractor = new SingleVariableExtractorImpl();
		return extractor.getTimestamps(loggingVariable, startTime, endTime);

	}

}
