package cern.accsoft.commons.remoting;

import java.util.List;

/**
 * Builds the {@link RemoteServer} for a URL from the services found there.
 */
public interface ServerManager {

    /**
     * Returns the server at url offering the given services.
     */
    RemoteServer createRemoteServerFor(String url, List<BusinessServiceDescriptor> services);
}
