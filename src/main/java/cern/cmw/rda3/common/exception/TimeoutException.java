package cern.cmw.rda3.common.exception;

import java.util.List;

/**
 * {@code RdaException} thrown by the infrastructure upon occurrence of timeout for either names service or server calls.
 */
public class TimeoutException extends RdaException {

    /**
     * The type is always TIMEOUT_EXCEPTION, and there is no acquired context, unlike server-side
     * errors.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message.
     * 
     * @param message detailed message.
     */
    public TimeoutException(String message) {
        super(message, RdaExceptionType.TIMEOUT_EXCEPTION);
    }

    /**
     * Initializes this exception with a given message and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public TimeoutException(String message, boolean backtraceFlag) {
        // The backtrace is filled from the stack where this exception is constructed.
        super(message, RdaExceptionType.TIMEOUT_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message and a given backtrace.
     * 
     * @param message detailed message.
     * @param backtrace lines of the backtrace.
     */
    public TimeoutException(String message, List<String> backtrace) {
        super(message, RdaExceptionType.TIMEOUT_EXCEPTION, backtrace);
    }

    /**
     * Initializes this exception with a given message and an instance of {@code Throwable}.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code TimeoutException} to get thrown.
     */
    public TimeoutException(String message, Throwable throwable) {
        // The throwable is kept as the standard cause; the backtrace stays null.
        super(message, RdaExceptionType.TIMEOUT_EXCEPTION, throwable);
    }
    

    /**
     * Initializes this exception with a given message, an instance of {@code Throwable} and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code TimeoutException} to get thrown.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public TimeoutException(String message, Throwable throwable, boolean backtraceFlag) {
        // With the flag set, the backtrace lists this exception's frames, not those of the cause.
        super(message, RdaExceptionType.TIMEOUT_EXCEPTION, throwable, backtraceFlag);
    }
}
