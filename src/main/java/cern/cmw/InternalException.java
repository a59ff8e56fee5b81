package cern.cmw;

/**
 * Exception thrown when an internal fault occurs in the middleware or a lower layer.
 */
public class InternalException extends CmwException {

    private static final long serialVersionUID = 1L;

    public InternalException() {
        super();
    }

    public InternalException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-layer exception reachable through getCause, as CorbaResolver does for
     * directory failures.
     */
    public InternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
