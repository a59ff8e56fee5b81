package cern.cmw.rda3.common.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Base exception type for most of the errors related to RDA3 operations.
 *
 */
public class RdaException extends Exception {
    /**
     * This stays null unless a list is passed in or fillBacktrace runs. It cannot be final because
     * fillBacktrace assigns it after the super call.
     */
    private List<String> backtrace;
    /**
     * Constructors without a type argument use RDA_EXCEPTION.
     */
    private final RdaExceptionType type;

    private static final long serialVersionUID = 1L;
    
    /**
     * Constructs this exception with a specific detailed warning message. The {@code RdaExceptionType} is set to {@code RdaExceptionType.RDA_EXCEPTION}.
     *
     * @param message detailed message.
     */
    public RdaException(String message) {
        super(message);
        type = RdaExceptionType.RDA_EXCEPTION;
    }

    /**
     * Constructs this exception with a specific detailed warning message and the type of the internal RDA exception.
     *
     * @param message detailed message.
     * @param type internal type of the RDA exception.
     */
    public RdaException(String message, RdaExceptionType type) {
        super(message);
        this.type = type;
    }

    /**
     * Constructs this exception with a given message and a possibility to fill the backtrace upon construction.
     *
     * @param message specific message.
     * @param type of the RDA exception.
     * @param backtraceFlag boolean flag, deciding whether to fill backtrace or not (true - generate backtrace, false otherwise).
     */
    public RdaException(String message, RdaExceptionType type, boolean backtraceFlag) {
        super(message);
        // Throwable's constructor has already recorded the stack trace, so it is ready to copy
        // here. fillBacktrace does not read type, so assigning type afterwards is fine.
        if (backtraceFlag) {
            fillBacktrace();
        }
        this.type = type;
    }

    /**
     * Constructs this exception with a given message and a specific backtrace (list of string elements). The {@code RdaExceptionType} is set to {@code RdaExceptionType.RDA_EXCEPTION}.
     *
     * @param message specific message.
     * @param backtrace specific backtrace.
     */
    public RdaException(String message, List<String> backtrace) {
        super(message);
        // The caller's list is stored by reference, so later changes to that list show up in
        // getStack.
        this.backtrace = backtrace;
        type = RdaExceptionType.RDA_EXCEPTION;
    }

    /**
     * Constructs this exception with a given message, {@code RdaExceptionType} and a specific backtrace (list of string elements).
     *
     * @param message specific message.
     * @param type of the RDA exception.
     * @param backtrace specific backtrace.
     */
    public RdaException(String message, RdaExceptionType type, List<String> backtrace) {
        super(message);
        this.backtrace = backtrace;
        this.type = type;
    }

    /**
     * Constructs this exception with a specific message propagating an instance of {@link Throwable} and {@code RdaExceptionType.RDA_EXCEPTION}.
     *
     * @param message specific message.
     * @param throwable Instance of {@link Throwable}.
     */
    public RdaException(String message, Throwable throwable) {
        super(message, throwable);
        type = RdaExceptionType.RDA_EXCEPTION;
    }

    /**
     * Constructs this exception with a specific message and {@code RdaExceptionType} propagating an instance of {@link Throwable}.
     *
     * @param message specific message.
     * @param type of the RDA exception.
     * @param throwable Instance of {@link Throwable}.
     */
    public RdaException(String message, RdaExceptionType type, Throwable throwable) {
        super(message, throwable);
        this.type = type;
    }

    /**
     * Constructs this exception with a given message propagating an instance of {@link Throwable} and option to fill backtrace upon construction.
     *
     * @param message specific message.
     * @param type of the RDA exception.
     * @param throwable Instance of {@link Throwable}.
     * @param backtraceFlag if {@code true}, a backtrace will be generated.
     */
    public RdaException(String message, RdaExceptionType type, Throwable throwable, boolean backtraceFlag) {
        super(message, throwable);
        if (backtraceFlag) {
            fillBacktrace();
        }
        this.type = type;
    }

    /**
     * Provides the backtrace as a list of Strings in which every element describes appropriate stack line.
     *
     * @return Returns {@link List} of Strings describing the stack, or {@code null} if no backtrace has been set or generated.
     */
    public List<String> getStack() {
        // Returns the internal list itself, or null when neither a list nor the flag was given.
        return backtrace;
    }

    /**
     * Fills the backtrace with string lines containing the file name, the class name and the method.
     */
    private void fillBacktrace() {
        // Sized to the number of stack frames, with one string per frame.
        backtrace = new ArrayList<>(getStackTrace().length);
        for (StackTraceElement trace : getStackTrace()) {
            // A frame in Foo.java, class a.b.Foo, method run gives "Foo.java(a.b.Foo::run)". If
            // the file name is unknown, getFileName returns null and the line starts with "null".
            backtrace.add(trace.getFileName() + "(" + trace.getClassName() + "::" + trace.getMethodName() + ")");
        }
    }

    /**
     * @return Returns the {@code RdaExceptionType} element.
     */
    public RdaExceptionType getType() {
        return type;
    }
}
