package cern.cmw.rda3.common.exception;

import java.util.List;

/**
 * Simple implementation of {@link RdaException} which denotes problems related to an invalid RDA access method argument (e.g. DeviceFilter,
 * MulticastFilter objects, etc.).
 */
public class InvalidArgumentException extends RdaException {
    /**
     * The type is always INVALID_ARGUMENT_EXCEPTION, whichever constructor is used, so code that
     * checks getType sees the same value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message.
     * 
     * @param message detailed message.
     */
    public InvalidArgumentException(String message) {
        super(message, RdaExceptionType.INVALID_ARGUMENT_EXCEPTION);
    }

    /**
     * Initializes this exception with a given message and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public InvalidArgumentException(String message, boolean backtraceFlag) {
        // When the flag is true, the backtrace is filled from this exception's own stack trace,
        // recorded at construction.
        super(message, RdaExceptionType.INVALID_ARGUMENT_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message and a given backtrace.
     * 
     * @param message detailed message.
     * @param backtrace lines of the backtrace.
     */
    public InvalidArgumentException(String message, List<String> backtrace) {
        // The given list is kept as it is, not copied.
        super(message, RdaExceptionType.INVALID_ARGUMENT_EXCEPTION, backtrace);
    }
}
