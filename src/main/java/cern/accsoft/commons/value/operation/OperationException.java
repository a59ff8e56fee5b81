package cern.accsoft.commons.value.operation;

/**
 * Thrown when an operation cannot be applied to its operands.
 */
public class OperationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OperationException(String message) {
		super(message);
	}

	/**
	 * The message becomes cause.toString(), or null when cause is null.
	 */
	public OperationException(Throwable cause) {
		super(cause);
	}
}
