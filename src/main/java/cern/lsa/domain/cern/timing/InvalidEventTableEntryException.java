package cern.lsa.domain.cern.timing;

/**
 * Exception to mark bad entries in event tables. Should wrap real cause - like if the message in
 * the table cannot be parsed, the cause would be the parse error.
 * 
 * 
 */
public class InvalidEventTableEntryException extends RuntimeException {

    /**
     * Keep this value unchanged while the serialized form stays compatible, so that already
     * serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. There are no particular details about what event table or entry has
     * caused this exception.
     *
     */
    public InvalidEventTableEntryException() {
        // do nothing
    }

    /**
     * @see RuntimeException#RuntimeException(String, Throwable)
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public InvalidEventTableEntryException(String message, Throwable cause) {
        // The cause should be the underlying parse or read error, so the real reason for the bad
        // entry stays in the stack trace.
        super(message, cause);
    }

    /**
     * @see RuntimeException#RuntimeException(String)
     * @param message
     *            the detail message
     */
    public InvalidEventTableEntryException(String message) {
        super(message);
    }

    /**
     * @see RuntimeException#RuntimeException(Throwable)
     * @param cause
     *            the cause
     */
    public InvalidEventTableEntryException(Throwable cause) {
        super(cause);
    }

}
