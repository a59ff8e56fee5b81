package cern.cmw;

/**
 * This is the parent of all CMW exceptions.
 */
public class CmwException extends Exception {

    /**
     * Every checked exception in this package extends this class, so one catch of CmwException
     * covers them all.
     */
    private static final long serialVersionUID = 1L;

	/**
     * Default constructor.
     */
    public CmwException() {
        super();
    }

    /**
     * Constructor with a message.
     * @param message Description of the exception
     */
    public CmwException(String message ) {
        super(message);
    }
    
    /**
     * Constructor with a message and a cause.
     * @param message Description of the exception
     * @param cause The cause of the exception
     */
    public CmwException(String message , Throwable cause) {
        // Keeping the cause lets a stack trace show the lower-level failure behind this exception.
        super(message , cause);
    }

}
