package cern.cmw.directory.client.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This exception is used to propagate errors to the caller in case of multi-errors from different RDA control system in
 * the same operation
 * 
 */
public class OperationFailedException extends DirectoryException {
	private static final long serialVersionUID = 1L;
	private final List<Exception> causes;

	/**
	 * Constructs a new OperationFailedException with the specified detail message and causes.
	 * 
	 * @param message the detail message.
	 * @param causes the exceptions that caused this one; the list is copied.
	 */
	public OperationFailedException(final String message, final List<Exception> causes) {
		// The causes are not chained through getCause(); they are reachable only through
		// getCauses(), toString() and getMessage().
		super(message);
		// Copying the list keeps later changes to the caller's list from changing the recorded
		// causes; a null list throws NullPointerException here.
		this.causes = new ArrayList<Exception>(causes);
	}

	/**
	 * Returns the exceptions that are the cause of the current exception as a non-modifiable List.
	 * 
	 * @return the exceptions that are the cause of the current exception
	 */
	public List<Exception> getCauses() {
		return Collections.unmodifiableList(causes);
	}

	/**
	 * Returns a short description of this throwable followed by the descriptions of all causes, one per line.
	 * 
	 * @return a string representation of this throwable.
	 */
	@Override
	public String toString() {
		String returnValue = super.toString();
		for (Exception ex : causes) {
			// Each cause adds one line. With two causes the result is the header plus two
			// "\n"-separated lines. A cause with a null message prints as "null".
			returnValue += "\n" + ex.toString();
		}

		return returnValue;
	}

	/**
	 * Returns the message of this throwable followed by the messages of all causes, one per line.
	 * 
	 * @return a string representation of this causes list.
	 */
	@Override
	public String getMessage() {
		String returnValue = super.getMessage();
		for (Exception ex : causes) {
			returnValue += "\n" + ex.getMessage();
		}

		return returnValue;
	}

}
