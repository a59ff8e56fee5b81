/*
 * Gives callers one entry point for logging data extraction by forwarding every request to an
 * ExtractionManager built in the constructor from the given listeners. A single listener is
 * wrapped in a list, and a single extraction definition in a multiple definition, so both paths
 * end in the same manager call. The manager exists as soon as construction ends, so
 * setUserInteractor and the other methods may be called in any order after that.
 */
package cern.accsoft.steering.logging.extractor;

import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.data.ExtractionData;
import cern.accsoft.steering.logging.extractor.external.DataExtractedListener;
import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.definitions.SingleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataExtractionFailedException;
import cern.accsoft.steering.logging.extractor.extraction.manager.ExtractionManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class LoggingExtractor {

	protected ExtractionManager extractionManager;

	/**
	 * Wraps the one listener in a fresh one-element list so it uses the same list-based
	 * initialization as the other constructor.
	 */
	public <T extends DataExtractedListener<? extends ExtractionData>> LoggingExtractor(
			T dataExtractedListener) {
		List<T> list = new ArrayList<T>();
		list.add(dataExtractedListener);
		initialize(list);
	}

	public <T extends DataExtractedListener<? extends ExtractionData>> LoggingExtractor(
			List<T> dataExtractedListener) {
		initialize(dataExtractedListener);
	}

	public void extractData(
			MultipleExtractionDefinition extractionDefinition) {
		extractionManager.extractData(extractionDefinition);
	}
	
	/**
	 * Wraps the definition in a new MultipleExtractionDefinition that holds only it, so single and
	 * multiple requests take the same route.
	 */
	public void extractData(SingleExtractionDefinition singleExtractionDefinition) {
		MultipleExtractionDefinition multipleExtractionDefinition = new MultipleExtractionDefinition();
		multipleExtractionDefinition.addSingleExtractionDefinition(singleExtractionDefinition);
		extractData(multipleExtractionDefinition);
		
	}
	

	public void setUserInteractor(UserInteractor userInteractor) {
		extractionManager.setUserInteractor(userInteractor);
	}

	public List<Timestamp> getTimestamps(LoggingVariable loggingVariable,
			Timestamp startTime, Timestamp endTime)
			throws DataExtractionFailedException {
				return extractionManager.getTimestamps(loggingVariable, startTime, endTime);

	}

	private <T extends DataExtractedListener<? extends ExtractionData>> void initialize(
			List<T> dataExtractedListener) {
		extractionManager = new ExtractionManager(dataExtractedListener);
	}
}
