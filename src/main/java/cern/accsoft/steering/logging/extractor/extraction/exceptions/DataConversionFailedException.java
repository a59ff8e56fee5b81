package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 * Used if an extracted timeseries does not match a
 * numeric vector as expected
 */
public class DataConversionFailedException extends Exception {

	/**
	 * A checked exception. The constructors that take a cause keep the underlying failure in the
	 * stack trace.
	 */
	private static final long serialVersionUID = -9191248389496669050L;

	public DataConversionFailedException() {
		super();
	}

	public DataConversionFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataConversionFailedException(String message) {
		super(message);
	}

	public DataConversionFailedException(Throwable cause) {
		super(cause);
	}

}
