package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 *
 * This is a base exception for errors in the extraction definitions
 *
 */
public class UndefinedExtractionDefinition extends Exception {

	private static final long serialVersionUID = 2417490693860367668L;

	/**
	 * Not a common supertype in practice: HandeledUndefinedExtractionDefinition extends Exception
	 * directly.
	 */
	public UndefinedExtractionDefinition() {
		super();
	}

	public UndefinedExtractionDefinition(String message, Throwable cause) {
		super(message, cause);
	}

	public UndefinedExtractionDefinition(String message) {
		super(message);
	}

	public UndefinedExtractionDefinition(Throwable cause) {
		super(cause);
	}


}
