package cern.cmw.rda3.common.info;

import cern.cmw.rda3.transport.Address;
import cern.cmw.util.version.Version;

/**
 * Represents the connection partner. this can be either the server (on the client) or the client (on the server). It is
 * used for identification purposes, so provides various methods to identify the other side of the communication.
 */
public interface RemoteHostInfo {
    /**
     * Implementations describe the other side of one connection, so these values belong to the
     * peer, not to this process.
     */
    String getName();

    String getUserName();

    String getApplicationId();

    String getProcessName();

    int getProcessId();

    Address getAddress();

    /**
     * Defines when the application (client or server) is started.
     */
    long getStartTime();

    /**
     * @deprecated do not use anymore.
     */
    @Deprecated
    long getConnectionTime();

    Version getVersion();

    String getLanguage();

    @Override
    String toString();
}
