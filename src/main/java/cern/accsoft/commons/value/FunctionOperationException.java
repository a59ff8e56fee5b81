/*
 * Unchecked exception carrying only a message, for failed function operations.
 */
package cern.accsoft.commons.value;

public class FunctionOperationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FunctionOperationException(String message) {
		super(message);
	}
}
