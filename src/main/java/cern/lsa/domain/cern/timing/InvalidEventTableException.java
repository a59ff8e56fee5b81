package cern.lsa.domain.cern.timing;

/**
 * Exception to mark incorrect event tables. For example, if an event in the
 * event table in the beginning of the time axis of a user. A table is invalid if it is not
 * self-consistent. It's not invalid if it doesn't match internal L*S*A representation of event
 * tables (for example, if it was validated by some external system), this should be privided by
 * {@link InvalidEventTableEntryException} instead. If you get this exception, you should have some
 * details about it in message and, probably, cause.
 * 
 * 
 */
public class InvalidEventTableException extends RuntimeException {
    /**
     * Keep this value unchanged while the serialized form stays compatible, so that already
     * serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. There are no particular details available.
     *
     */
    public InvalidEventTableException() {
        // do nothing
    }

    /**
     * @see RuntimeException#RuntimeException(String, Throwable)
     * @param message
     *            the detail message
     * @param cause
     *            the cause
     */
    public InvalidEventTableException(String message, Throwable cause) {
        // This is for a table that is not self-consistent. An entry that does not match the
        // internal representation belongs in InvalidEventTableEntryException instead.
        super(message, cause);
    }

    /**
     * @see RuntimeException#RuntimeException(String)
     * @param message
     *            the detail message
     */
    public InvalidEventTableException(String message) {
        // The message should say which part of the table breaks its consistency.
        super(message);
    }

    /**
     * @see RuntimeException#RuntimeException(Throwable)
     * @param cause
     *            the cause
     */
    public InvalidEventTableException(Throwable cause) {
        super(cause);
    }

}
