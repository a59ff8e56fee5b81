package cern.cmw;

/**
 * Exception thrown when the access rights token passed to the servers is invalid. 
 * 
 */
public class BadToken extends NoPermission {

	/**
	 * Declared explicitly so the serialized form stays fixed when this class is edited.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Default constructor
     */
    public BadToken() {
        // Leaves the message null; callers that print it should expect that.
        super();
    }

    /**
     * Constructor with a descriptive message.
     * @param message The description of the exception.
     */
    public BadToken(String message) {
        super(message);
    }

    /**
     * Constructor with a descriptive message and a code.
     * @param message   The description of the exception.
     * @param errorCode The error code describing the exception reason
     */
    public BadToken(String message, int errorCode) {
        // The code is handed unchanged to NoPermission, which decides how it is stored and
        // reported.
        super(message, errorCode);
    }
}
