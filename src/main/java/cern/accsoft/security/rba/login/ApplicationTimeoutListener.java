package cern.accsoft.security.rba.login;

/**
 * Interface for classes that wish to be notified of a timeout.
 */
public interface ApplicationTimeoutListener {

    /**
     * Called when a timeout occurred.
     */
    void timeoutOccured();

}
