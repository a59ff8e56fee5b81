package cern.cmw.rda3.common.exception;

import cern.cmw.rda3.common.data.AcquiredContext;

import java.util.List;

/**
 * The specific implementation of {@link ServerException} that indicates security problems arising in the middle of establishing contact with
 * RDA3 servers, propagated from the low layers of the RDA3 network infrastructure.
 */
public class SecurityException extends ServerException {
    /**
     * Inside this package the simple name refers to this class, not to
     * java.lang.SecurityException, which then has to be fully qualified.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message and empty acquired context.
     * 
     * @param message detailed message.
     */
    public SecurityException(String message) {
        // Constructors without a context use an empty default context. The type is always
        // SECURITY_EXCEPTION.
        super(message, RdaExceptionType.SECURITY_EXCEPTION);
    }

    /**
     * Initializes this exception with a given error message (and possibility to generate a backtrace) and empty acquired context.
     * 
     * @param message detailed message.
     * @param backtraceFlag decision whether to generate backtrace (true) or not (false).
     */
    public SecurityException(String message, boolean backtraceFlag) {
        super(message, RdaExceptionType.SECURITY_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message (and a backtrace string) and empty acquired context.
     * 
     * @param message detailed message.
     * @param backtrace backtrace string.
     */
    public SecurityException(String message, List<String> backtrace) {
        super(message, RdaExceptionType.SECURITY_EXCEPTION, backtrace);
    }

    /**
     * Initializes this exception with a given error message and a corresponding acquired context (holding additional information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     */
    public SecurityException(String message, AcquiredContext context) {
        // The context is stored as given; null is not replaced with a default.
        super(message, context, RdaExceptionType.SECURITY_EXCEPTION);
    }

    /**
     * Initializes this exception with a given error message (and a generated backtrace) and a corresponding acquired context (holding additional
     * information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     * @param backtraceFlag decision whether to generate backtrace (true) or not (false).
     */
    public SecurityException(String message, AcquiredContext context, boolean backtraceFlag) {
        // The backtrace comes from the local stack at construction time.
        super(message, context, RdaExceptionType.SECURITY_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message (and a given backtrace) and a corresponding acquired context (holding additional
     * information).
     * 
     * @param message detailed message.
     * @param context acquired context instance.
     * @param backtrace backtrace string.
     */
    public SecurityException(String message, AcquiredContext context, List<String> backtrace) {
        // The list is kept by reference and returned as is by getStack.
        super(message, context, RdaExceptionType.SECURITY_EXCEPTION, backtrace);
    }
}
