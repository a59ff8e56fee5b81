package cern.lsa.domain.cern.timing;

/**
 * Exceptions from low-level timing systems - like IO or sending events.
 * 
 * 
 */
public class LowLevelTimingException extends RuntimeException {

    /**
     * Keep this value unchanged while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Default constructor. No details are available.
     *
     */
    public LowLevelTimingException() {
        /* Nothing to do */
    }

    /**
     * @see RuntimeException#RuntimeException(String, Throwable)
     * @param message
     *            to be shown
     * @param cause
     *            of the exception
     */
    public LowLevelTimingException(String message, Throwable cause) {
        // Wrap IO or event-sending failures here, keeping the original failure as the cause.
        super(message, cause);
    }

    /**
     * @see RuntimeException#RuntimeException(String)
     * @param message
     *            to be shown
     */
    public LowLevelTimingException(String message) {
        super(message);
    }

    /**
     * @see RuntimeException#RuntimeException(Throwable)
     * @param cause of the exception
     */
    public LowLevelTimingException(Throwable cause) {
        super(cause);
    }

}
