package cern.accsoft.gui.feedback.directory;

/**
 * <code>UserDirectoryException</code> is a root exception type for all exceptions thrown 
 * by the {@link UserDirectory}
 */
public class UserDirectoryException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a cause, so the message and stack come from the wrapped exception.
	 */
	public UserDirectoryException(Throwable cause) {
		super(cause);
	}
}
