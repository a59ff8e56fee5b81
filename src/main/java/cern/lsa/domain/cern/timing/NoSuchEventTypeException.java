package cern.lsa.domain.cern.timing;

/**
 * Checked exception to indicate that event type defined value is not found in the system. There
 * should be a way to have a list of available event types as well.
 * 
 */
public class NoSuchEventTypeException extends Exception {

    /**
     * Keep this value unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. The event value is not known at this point.
     *
     */
    public NoSuchEventTypeException() {
        super();
    }

    /**
     * @see Exception#Exception(String, Throwable)
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public NoSuchEventTypeException(String message, Throwable cause) {
        // This exception is checked, so event type lookups force callers to handle a missing type.
        super(message, cause);
    }

    /**
     * @see Exception#Exception(String)
     * @param message
     *            the detail message
     */
    public NoSuchEventTypeException(String message) {
        // The message should carry the event value that was not found.
        super(message);
    }

    /**
     * @see Exception#Exception(Throwable)
     * @param cause
     *            the cause
     */
    public NoSuchEventTypeException(Throwable cause) {
        super(cause);
    }

}
