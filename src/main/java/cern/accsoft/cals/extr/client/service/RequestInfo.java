package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.datasource.DataLocationPreferences;

import java.io.Serializable;

/**
 * Who makes a request (application and user name) and which logging database it prefers.
 */
public final class RequestInfo implements Serializable {
    /**
     * Changing it makes instances serialized with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both names are stored as given; null is not rejected.
     */
    private final String appName;
    private final String clientName;
    private final DataLocationPreferences prefs;

    /**
     * No location preference, so getPrefs returns null.
     */
    public RequestInfo(final String appName, final String clientName) {
        this(appName, clientName, null);
    }

    public RequestInfo(final String appName, final String clientName, final DataLocationPreferences prefs) {
        this.appName = appName;
        this.clientName = clientName;
        this.prefs = prefs;
    }

    public String getAppName() {
        return appName;
    }

    public String getClientName() {
        return clientName;
    }

    /** The preferred data location; null leaves the choice to the server. */
    public DataLocationPreferences getPrefs() {
        return prefs;
    }

    @Override
    public String toString() {
        return "RequestInfo [app=" + appName + ", client=" + clientName + ", prefs=" + prefs + "]";
    }
}
