package cern.cmw;

/**
 * CmwInternalError is thrown when the runtime detects an internal error 
 * (bug) in the CMW runtime. 
 *
 */
public class CmwInternalError extends Error {

	/**
	 * This extends Error rather than CmwException, so it is unchecked and escapes any catch of
	 * CmwException.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Constructor with a descriptive message.
     * @param message The error message.
     */
	public CmwInternalError(String message) {
        // Only a message is taken; no cause can be attached through this constructor.
        super(message);
    }        
}
