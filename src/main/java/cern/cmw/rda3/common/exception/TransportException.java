package cern.cmw.rda3.common.exception;

import java.util.List;

/**
 * {@code RdaException} thrown by the infrastructure upon transport level issues (e.g. connection failed).
 */
public class TransportException extends RdaException {

    /**
     * The type is always TRANSPORT_EXCEPTION, and there is no acquired context, unlike server-side
     * errors.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initializes this exception with a given error message.
     * 
     * @param message detailed message.
     */
    public TransportException(String message) {
        super(message, RdaExceptionType.TRANSPORT_EXCEPTION);
    }

    /**
     * Initializes this exception with a given message and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public TransportException(String message, boolean backtraceFlag) {
        // The backtrace is filled from the stack where this exception is constructed.
        super(message, RdaExceptionType.TRANSPORT_EXCEPTION, backtraceFlag);
    }

    /**
     * Initializes this exception with a given error message and a given backtrace.
     * 
     * @param message detailed message.
     * @param backtrace lines of the backtrace.
     */
    public TransportException(String message, List<String> backtrace) {
        // The given list is kept by reference and returned as is by getStack.
        super(message, RdaExceptionType.TRANSPORT_EXCEPTION, backtrace);
    }

    /**
     * Initializes this exception with a given message and an instance of {@code Throwable}.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code TransportException} to get thrown.
     */
    public TransportException(String message, Throwable throwable) {
        // The throwable is kept as the standard cause; the backtrace stays null.
        super(message, RdaExceptionType.TRANSPORT_EXCEPTION, throwable);
    }

    /**
     * Initializes this exception with a given message, an instance of {@code Throwable} and the possibility to generate a backtrace.
     * 
     * @param message detailed message.
     * @param throwable {@code Throwable} that caused this {@code TransportException} to get thrown.
     * @param backtraceFlag flag deciding whether to generate the backtrace or not.
     */
    public TransportException(String message, Throwable throwable, boolean backtraceFlag) {
        // With the flag set, the backtrace lists this exception's frames, not those of the cause.
        super(message, RdaExceptionType.TRANSPORT_EXCEPTION, throwable, backtraceFlag);
    }
}
