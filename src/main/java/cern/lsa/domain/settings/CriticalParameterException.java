/*
 * A TrimException subtype whose three constructors pass a message, a cause, or both straight to
 * TrimException.
 */
package cern.lsa.domain.settings;

public class CriticalParameterException extends TrimException {

    private static final long serialVersionUID = 1207955838322739210L;

    public CriticalParameterException(String msg) {
        super(msg);
    }

    public CriticalParameterException(Exception exc) {
        super(exc);
    }

    public CriticalParameterException(String msg, Exception exc) {
        super(msg, exc);
    }

}
