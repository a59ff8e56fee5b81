package cern.accsoft.commons.core.log4j;

/**
 * Will be thrown if an exception occurs in the {@link Log4jController} methods.
 */
public class Log4jControllerRuntimeException extends RuntimeException {

    /**
     * Fixed serial id keeps serialized instances compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 5370758573412496804L;

    /**
     * Default constructor.
     */
    public Log4jControllerRuntimeException() {
        super();
    }

    /**
     * @param message - the message
     */
    public Log4jControllerRuntimeException(final String message) {
        super(message);
    }

    /**
     * @param cause - the original exception
     */
    public Log4jControllerRuntimeException(final Throwable cause) {
        super(cause);
    }

    /**
     * @param message - the message
     * @param cause - the original exception
     */
    public Log4jControllerRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
