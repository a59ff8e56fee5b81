/*
 * Checked exception for failed server calls that keeps the inner cause.
 */
package cern.accsoft.security.rba.request;

public class ServerRequestException extends Exception {

    private static final long serialVersionUID = 432384807937896271L;

    public ServerRequestException(Throwable e) {
        // Unwraps one level: if the given throwable has a cause, that cause is stored instead, and
        // null stays null.
        super(e == null || e.getCause() == null ? e : e.getCause());
    }

    public ServerRequestException(String msg, Throwable e) {
        super(msg, e == null || e.getCause() == null ? e : e.getCause());
    }
}
