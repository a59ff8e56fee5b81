package cern.lsa.domain.cern.timing;

/**
 * Exception to mark an event that cannot be used, like a missing event for an event table entry.
 */
public class InvalidEventException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @see RuntimeException#RuntimeException(String)
     * @param message
     *            the detail message
     */
    public InvalidEventException(String message) {
        // Unchecked, so methods need not declare it. Only a message is kept, with no cause.
        super(message);
    }
}
