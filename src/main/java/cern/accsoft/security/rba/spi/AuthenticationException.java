/*
 * Checked exception for failed logins that stores the cause of the given throwable, when it has
 * one, instead of the throwable itself.
 */
package cern.accsoft.security.rba.spi;

/**
 * Thrown when login failed due to authentication exceptions.
 *
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 432384807937896271L;


    /** Constructor. */
    public AuthenticationException(Throwable e) {

        // Example: a wrapper whose cause is an IOException records the IOException, while null or
        // cause-less input is kept as given.
        super((e != null && e.getCause() != null) ? e.getCause() : e);
    }

    /** Constructor. */
    public AuthenticationException(String msg, Throwable e) {

        super(msg, (e != null && e.getCause() != null) ? e.getCause() : e);
    }
}
