package cern.cmw.rda3.common.exception;

import cern.cmw.rda3.common.data.AcquiredContext;

import java.util.List;

/**
 * The specific implementation of {@link ServerException} that indicates problems related to server requests that signal invalid data as a request
 * selector or other fields.
 */
public class InvalidRequestException extends ServerException {
    /**
     * Extends ServerException, so every instance carries an acquired context. Constructors without
     * a context use an empty default from AcquiredContextFactory.create().
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message and empty acquired context.
     * 
     * @param message detailed message.
     */
    public InvalidRequestException(String message) {
        super(message, RdaExceptionType.INVALID_REQUEST_EXCEPTION);
    }

    /**
     * Initializes this exception with a given error message (and possibility to generate a backtrace) and empty acquired context.
     * 
     * @param message detailed message.
     * @param backtraceFlag decision whether to generate backtrace (true) or not (false).
     */
    public InvalidRequestException(String message, boolean backtraceFlag) {
        super(message, RdaExceptionType.INVALID_REQUEST_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message (and a backtrace string) and empty acquired context.
     * 
     * @param message detailed message.
     * @param backtrace backtrace string.
     */
    public InvalidRequestException(String message, List<String> backtrace) {
        super(message, RdaExceptionType.INVALID_REQUEST_EXCEPTION, backtrace);
    }

    /**
     * Initializes this exception with a given error message and a corresponding acquired context (holding additional information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     */
    public InvalidRequestException(String message, AcquiredContext context) {
        // The context is stored as it is, so passing null makes getAcquiredContext return null,
        // not a default.
        super(message, context, RdaExceptionType.INVALID_REQUEST_EXCEPTION);
    }

    /**
     * Initializes this exception with a given error message (and a generated backtrace) and a corresponding acquired context (holding additional
     * information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     * @param backtraceFlag decision whether to generate backtrace (true) or not (false).
     */
    public InvalidRequestException(String message, AcquiredContext context, boolean backtraceFlag) {
        // The backtrace is generated from the stack at this construction, not from the server
        // side.
        super(message, context, RdaExceptionType.INVALID_REQUEST_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message (and a given backtrace) and a corresponding acquired context (holding additional
     * information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     * @param backtrace backtrace string.
     */
    public InvalidRequestException(String message, AcquiredContext context, List<String> backtrace) {
        // The backtrace list is kept by reference; getStack returns this same list.
        super(message, context, RdaExceptionType.INVALID_REQUEST_EXCEPTION, backtrace);
    }

}
