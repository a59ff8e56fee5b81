/*
 * Builds an id for the running process from the user.name system property, the local host name and
 * the process id.
 */
package cern.accsoft.cals.extr.client.internal;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Identifies the calling client process as user@host:pid.
 */
final class ClientUniqueIdCreator {

    private ClientUniqueIdCreator() {
    }

    static String createId() throws UnknownHostException {
        // Resolving the local host name can throw UnknownHostException, which reaches the caller.
        return System.getProperty("user.name") + "@" + InetAddress.getLocalHost().getHostName() + ":"
                + ProcessHandle.current().pid();
    }
}
