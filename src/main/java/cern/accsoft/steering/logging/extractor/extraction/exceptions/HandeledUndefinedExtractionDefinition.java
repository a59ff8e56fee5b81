package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 *
 * This exception signals that the extraction is undefined but that the datasets
 * already extracted are valid, as the undefined LHC setups are only occurring inbetween two
 * defined setups.
 */
public class HandeledUndefinedExtractionDefinition extends Exception {

	private static final long serialVersionUID = -8741977809427788815L;

	/**
	 * This extends Exception directly, not UndefinedExtractionDefinition, so a catch for that base
	 * type does not catch this one.
	 */
	public HandeledUndefinedExtractionDefinition() {
		super();
	}

	public HandeledUndefinedExtractionDefinition(String message,
                                                 Throwable cause) {
		super(message, cause);
	}

	public HandeledUndefinedExtractionDefinition(String message) {
		super(message);
	}

	public HandeledUndefinedExtractionDefinition(Throwable cause) {
		super(cause);
	}


}
