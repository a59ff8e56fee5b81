package cern.accsoft.commons.mgt.jmx.sanity;

/**
 * Enumeration referencing the state of an application or a check.
 *
 * @see SanityCheck
 * @see SanityCheckResult
 *
 */
public enum Assessment {
    /**
     * Each friendly name matches the constant's own name.
     */
    OK("OK"),
    ERROR("ERROR"),
    UNAVAILABLE("UNAVAILABLE"),
    BUSY("BUSY"),
    UNKNOWN("UNKNOWN");

    /**
     * The textual representation of the health check
     */
    private final String friendlyName;

    /**
     * The constructor
     *
     * @param friendlyName textual representation to be used anywhere
     */
    Assessment(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
