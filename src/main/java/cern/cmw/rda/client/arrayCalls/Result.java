package cern.cmw.rda.client.arrayCalls;

/**
 * Common shape of a per-entry outcome. Check hasSucceeded() before using the exception, which may
 * be null.
 */
public interface Result {

	Entry getEntry();
	
	/**
	 * @return true if result is successful.
	 */
	boolean hasSucceeded();

	/**
	 * @return the exception. May be null.
	 */
	Exception getException();


}
