/*
 * Unchecked exception thrown when merging into a complete message, reading fields of an incomplete
 * one, or a line or payload cannot be parsed.
 */
package cern.japc.ext.ctim;

public class CtimMessageRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 369590535545764855L;

    public CtimMessageRuntimeException() {
        super();
    }

    public CtimMessageRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CtimMessageRuntimeException(String message) {
        super(message);
    }

    public CtimMessageRuntimeException(Throwable cause) {
        super(cause);
    }

}
