package cern.accsoft.commons.diag.config;

/**
 * {@link Exception} which may occur while reloading {@link ThrowableMatcher}.
 */
public class ThrowableMatcherException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message   the explicative message
     * @param throwable the {@link Throwable} which has probably caused the error
     */
    public ThrowableMatcherException(final String message, final Throwable throwable) {
        // Keeps the cause so that the origin of a reload failure stays in the chain and in its
        // stack trace.
        super(message, throwable);
    }
}
