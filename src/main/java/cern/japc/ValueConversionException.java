package cern.japc;

/**
 * Thrown when a value cannot be read or written in the requested type.
 */
public class ValueConversionException extends ParameterRuntimeException {
    private static final long serialVersionUID = 1L;

    public ValueConversionException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause for stack traces.
     */
    public ValueConversionException(String msg, Exception cause) {
        super(msg, cause);
    }
}
