package cern.accsoft.steering.logging.extractor.gui.datepicker;

import cern.accsoft.steering.logging.extractor.extraction.UserInteractor;
import cern.accsoft.steering.logging.extractor.extraction.definitions.MultipleExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.HandeledUndefinedExtractionDefinition;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.UndefinedExtractionDefinition;

/**
 * The interface of all date picker. A datepicker creates an extraction definition after the
 * {@link #getExtractionDefinition(UserInteractor)} methode has been called.
 * 
 * 
 */
public interface DatePicker {

	/**
	 * Builds the definitions for the range chosen in the panel. The user interactor supplies the
	 * progress display and the cancel flag.
	 */
	MultipleExtractionDefinition getExtractionDefinition(UserInteractor userInteractor) throws UndefinedExtractionDefinition, HandeledUndefinedExtractionDefinition;

}
