package cern.cmw.rda3.common.exception;

import java.util.List;

/**
 * {@code RdaException} thrown by the infrastructure uppon invalid request to the name server.
 */
public class NameServiceException extends RdaException {
    /**
     * The type is always NAME_SERVICE_EXCEPTION. Unlike ServerException subclasses, this exception
     * carries no acquired context.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message.
     * 
     * @param message detailed message.
     */
    public NameServiceException(String message) {
        super(message, RdaExceptionType.NAME_SERVICE_EXCEPTION);
    }

    /**
     * Initializes this exception with a given message and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public NameServiceException(String message, boolean backtraceFlag) {
        super(message, RdaExceptionType.NAME_SERVICE_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message and a given backtrace.
     * 
     * @param message detailed message.
     * @param backtrace lines of the backtrace.
     */
    public NameServiceException(String message, List<String> backtrace) {
        super(message, RdaExceptionType.NAME_SERVICE_EXCEPTION, backtrace);
    }

    /**
     * Initializes this exception with a given message and an instance of {@code Throwable}.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code NameServiceException} to get thrown.
     */
    public NameServiceException(String message, Throwable throwable) {
        // The throwable becomes the standard cause, available through getCause, and the backtrace
        // stays null.
        super(message, RdaExceptionType.NAME_SERVICE_EXCEPTION, throwable);
    }
    
    /**
     * Initializes this exception with a given message, an instance of {@code Throwable} and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code NameServiceException} to get thrown.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public NameServiceException(String message, Throwable throwable, boolean backtraceFlag) {
        // With the flag set, the backtrace lists this exception's own frames, not those of the
        // cause.
        super(message, RdaExceptionType.NAME_SERVICE_EXCEPTION, throwable, backtraceFlag);
    }
}
