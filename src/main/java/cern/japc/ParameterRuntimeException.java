package cern.japc;

/**
 * ParameterRuntimeException must be thrown for any non recoverable error
 * occurred in implementation.
 */
public class ParameterRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 3977578087036957490L;

	/** Constructor. */
	public ParameterRuntimeException() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param msg
	 *            the exception message
	 */
	public ParameterRuntimeException(String msg) {
		super(msg);
	}

	/**
	 * Constructor.
	 * 
	 * @param e
	 *            the original exception
	 */
	public ParameterRuntimeException(Exception e) {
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
	public ParameterRuntimeException(String msg, Exception e) {
		// As in AuthorizationExpiredException, a cause that has its own cause is replaced by that
		// inner cause.
		super(msg, (e == null || e.getCause() == null) ? e : e.getCause());
	}

}
