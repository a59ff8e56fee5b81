package cern.japc;

/**
 * AuthorizationExpiredException is thrown whenever a user does not have access rights for a property.
 */
public class AuthorizationExpiredException extends ParameterException {

	/**
	 * This value is the same as the one in NoValueException.
	 */
	private static final long serialVersionUID = 8232012481475109773L;

	/**
	 * Constructor.
	 */
	public AuthorizationExpiredException() {
		super();
	}

	/**
	 * Constructor.
	 * @param msg message for the exception
	 */
	public AuthorizationExpiredException(String msg) {
		super(msg);
	}

	/**
	 * Constructor.
	 * @param e causing exception.
	 */
	public AuthorizationExpiredException(Throwable e) {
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
	public AuthorizationExpiredException(String msg, Throwable e) {
		// When the given cause has its own cause, that inner cause is stored instead, so one
		// wrapping layer is dropped; a null cause or one without a cause is kept as is.
		super(msg, (e == null || e.getCause() == null) ? e : e.getCause());
	}
}
