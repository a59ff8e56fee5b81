/*
 * Signals a failed trim; each constructor passes its message, its cause, or both unchanged to the
 * matching LsaException constructor.
 */
package cern.lsa.domain.settings;

import cern.lsa.domain.LsaException;

/**
 * Exception raised when a trim fails.
 */
public class TrimException extends LsaException {

    private static final long serialVersionUID = 1L;

    public TrimException(String msg) {
        super(msg);
    }

    public TrimException(Exception cause) {
        super(cause);
    }

    public TrimException(String msg, Exception cause) {
        super(msg, cause);
    }

}
