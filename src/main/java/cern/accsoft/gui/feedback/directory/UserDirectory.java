package cern.accsoft.gui.feedback.directory;

/**
 * <code>UserDirectory</code> interface to be implemented to access the User
 * Directory Service.
 */
public interface UserDirectory {

	/**
	 * Check if a CCS user exist
	 * 
	 * @param user
	 *            The user to find.
	 * 
	 * @return boolean True if exist otherwise false.
	 * @throws UserDirectoryException
	 */
	public boolean checkUser(String user) throws UserDirectoryException;
}
