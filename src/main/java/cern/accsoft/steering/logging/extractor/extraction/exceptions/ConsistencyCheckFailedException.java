/*
 * Checked exception meaning a consistency checker rejected extracted data;
 * AbstractDataExtractor.checkDataConsistency declares it for failures raised by its checkers, and
 * the four constructors mirror Exception's.
 */
package cern.accsoft.steering.logging.extractor.extraction.exceptions;

/**
 *  thrown if one of the consistency checkers is failing
 *
 */
public class ConsistencyCheckFailedException extends Exception {

	private static final long serialVersionUID = 5472098207836195693L;

	public ConsistencyCheckFailedException() {
		super();
	}

	public ConsistencyCheckFailedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConsistencyCheckFailedException(String message) {
		super(message);
	}

	public ConsistencyCheckFailedException(Throwable cause) {
		super(cause);
	}


}
