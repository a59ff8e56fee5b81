package cern.cmw;

/**
 * Exception thrown when the access to the device fails because of 
 * access rights limitations.
 */

public class AccessDenied extends NoPermission {

    private static final long serialVersionUID = 1L;


	/**
	 * Both constructors defer to NoPermission, so an AccessDenied can be caught by any handler
	 * written for NoPermission.
	 */
	public AccessDenied() {
        super();
    }
    public AccessDenied(String message) {
        super(message);
    }

    public AccessDenied(String message, int errorNumber) {
        super(message, errorNumber);
    }
}
