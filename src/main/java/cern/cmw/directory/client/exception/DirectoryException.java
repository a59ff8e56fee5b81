package cern.cmw.directory.client.exception;

/**
 * Signals a failure of the CMW Directory Server or of the answer it gave.
 */
public class DirectoryException extends Exception {
	private static final long serialVersionUID = 1L;

	public DirectoryException(final String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure, for example the IOException from a socket send, as the cause.
	 */
	public DirectoryException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
