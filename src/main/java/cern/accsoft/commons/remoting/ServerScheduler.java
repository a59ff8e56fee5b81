package cern.accsoft.commons.remoting;

import java.util.Set;

/**
 * Chooses the server a call goes to, and keeps servers that failed out for a while.
 */
public interface ServerScheduler {

    <T extends BusinessService> T getServiceFrom(Set<RemoteServer> servers, Class<T> clazz);

    void markServerAsUsed(RemoteServer server);

    void lockServer(RemoteServer server);

    /**
     * Forgets which servers were marked used, so they can be chosen again.
     */
    void releaseCurrentlyUsedServers();
}
