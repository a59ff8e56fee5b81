package cern.cmw;

/**
 * Exception thrown when the parameter passed as input to a method is
 * invalid. 
 *
 */
public class BadParameter extends CmwException {

    private static final long serialVersionUID = 1L;

	/**
	 * Unlike the permission exceptions, this one carries no error number, only an optional
	 * message.
	 */
	public BadParameter() {
        super();
    }
        
    public BadParameter(String message) {
        super(message);
    }

}
