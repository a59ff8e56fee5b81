/*
 * Unchecked exception for reference failures; when given a cause that itself has a cause, that
 * inner cause is stored instead.
 */
package cern.lsa.client.reference;

/**
 * @see ReferenceController
 */
public class ReferenceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ReferenceException(String msg) {
        super(msg);
    }

    /**
     * Null stays null, and a cause without its own cause is kept as given.
     */
    public ReferenceException(Throwable cause) {
        super(cause != null && cause.getCause() != null ? cause.getCause() : cause);
    }

    public ReferenceException(String msg, Throwable cause) {
        super(msg, cause != null && cause.getCause() != null ? cause.getCause() : cause);
    }
}
