package cern.cmw.rda;

/**
 * Implementations of that interface can get notified about
 * activities that seem to be blocked.
 */
public interface BlockDetectionCallback {

    /**
     * A blocked activity has been detected.
     * @param details details about the blocked activity
     */
    public void gotBlocked(String details);

}
