package cern.accsoft.security.rba;

/**
 * Exception thrown by the MCS class.
 */
public class MCSException extends Exception {
    /**
     * serial version UID.
     */
    private static final long serialVersionUID = 4607915867986103202L;

    /**
     * Constructor
     */
    public MCSException() {

    }

    /**
     * Constructor
     * @param message
     */
    public MCSException (String message){
        // Every constructor just passes on to Exception, so the message and cause behave as they
        // normally do.
        super(message);
    }

    /**
     * Constructor
     * @param cause
     */
    public MCSException (Throwable cause){
        super(cause);
    }

    /**
     * Constructor
     * @param message
     * @param cause
     */
    public MCSException(String message, Throwable cause) {
        super(message, cause);
    }

}
