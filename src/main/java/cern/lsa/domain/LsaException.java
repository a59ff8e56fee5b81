/*
 * Checked exception for this domain, built from a message, a wrapped exception, or both, with
 * errorCode becoming the message.
 */
package cern.lsa.domain;

public class LsaException extends Exception {

    private static final long serialVersionUID = 1L;

    public LsaException(final String errorCode, final Exception wrappedException) {
        super(errorCode, wrappedException);
    }

    public LsaException(final String message) {
        super(message);
    }

    public LsaException(Exception e) {
        super(e);
    }

}
