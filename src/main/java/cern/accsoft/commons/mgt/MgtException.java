package cern.accsoft.commons.mgt;

/**
 * Runtime exception thrown from classes in this package.
 * 
 * @see Exception
 */
public class MgtException extends RuntimeException {

	/**
	 * @see Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct MgtException
	 */
	public MgtException() {
		super();
	}

	/**
	 * Construct MgtException
	 * 
	 * @param message
	 *            exception message
	 */
	public MgtException(final String message) {
		super(message);
	}

	/**
	 * Construct MgtException
	 * 
	 * @param message
	 *            exception message
	 * @param reason
	 *            reason for exception
	 */
	public MgtException(final String message, final Throwable reason) {
		// Keeps the cause, so a failure from the startup thread stays in the stack trace.
		super(message, reason);
	}
}
