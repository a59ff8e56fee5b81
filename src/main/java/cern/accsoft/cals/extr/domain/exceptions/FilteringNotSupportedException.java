/*
 * Unchecked exception carrying only a message, signalling that filtering is not supported.
 */
package cern.accsoft.cals.extr.domain.exceptions;

public class FilteringNotSupportedException extends RuntimeException {
	private static final long serialVersionUID = 6592481730084801089L;

	public FilteringNotSupportedException(String message) {
		super(message);
	}
}
