/*
 * An LsaException subtype whose three constructors pass a message, a cause, or both straight to
 * LsaException.
 */
package cern.lsa.domain.settings;

import cern.lsa.domain.LsaException;

public class GenerationException extends LsaException {

    private static final long serialVersionUID = 1L;

    public GenerationException(String msg) {
        super(msg);
    }

    public GenerationException(Exception cause) {
        super(cause);
    }

    public GenerationException(String msg, Exception cause) {
        super(msg, cause);
    }

}
