package cern.japc;

/**
 * NoValueException.
 */
public class NoValueException extends ParameterException {

	/**
	 * This serialVersionUID is the same value used by AuthorizationExpiredException.
	 */
	private static final long serialVersionUID = 8232012481475109773L;

	/**
	 * Constructor.
	 */
	public NoValueException() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param msg message for the exception
	 */
	public NoValueException(String msg) {
		super(msg);
	}

	/**
	 * Constructor.
	 * @param msg message for the exception
     * @param cycleStamp timestamp of the parameter
	 */
	public NoValueException(String msg, long cycleStamp) {
		// With a null cause and a null selector, the superclass still builds a header, so
		// getCycleStamp returns this stamp and hasHeader returns true.
		super(msg, null, cycleStamp, null);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 * @param cycleStamp
	 *            the logical time stamp
	 * @param selector
	 *            the specific selector which caused an exception
	 */
	public NoValueException(String msg, Throwable e, long cycleStamp, Selector selector) {
		super(msg, e, cycleStamp, selector);
	}
	
	/**
	 * Constructor.
	 * @param e causing exception.
	 */
	public NoValueException(Throwable e) {
		super(e);
	}

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 * @param e
	 *            the original exception
	 */
	public NoValueException(String msg, Throwable e) {
		super(msg, e);
	}
}
