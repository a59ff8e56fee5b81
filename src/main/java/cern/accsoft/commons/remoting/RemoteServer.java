/*
 * Holds a server's URL and a map from each service interface to the service offered for it.
 * createServerFrom is the only way to build one, since the constructor is private. getServiceFor
 * looks a service up by its interface.
 */
package cern.accsoft.commons.remoting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server at one URL and the services it offers, by interface.
 */
public final class RemoteServer {

    private final String url;
    private final Map<Class<? extends BusinessService>, BusinessService> services =
            new HashMap<Class<? extends BusinessService>, BusinessService>();

    private RemoteServer(String url) {
        this.url = url;
    }

    /**
     * Builds the server and points each descriptor, and the descriptor behind a proxied service, at it.
     */
    public static RemoteServer createServerFrom(String url, List<BusinessServiceDescriptor> descriptors) {
        RemoteServer server = new RemoteServer(url);
        for (BusinessServiceDescriptor descriptor : descriptors) {
            descriptor.setServer(server);
            if (descriptor.getService() instanceof BusinessServiceProxy) {
                ((BusinessServiceProxy) descriptor.getService()).getServiceDescriptor().setServer(server);
            }
            // A second descriptor with the same interface replaces the first in the map, because
            // HashMap.put overwrites.
            server.services.put(descriptor.getServiceClass(), descriptor.getService());
        }
        return server;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public <T extends BusinessService> T getServiceFor(Class<T> clazz) {
        // The lookup uses the exact Class key, so asking for a super- or sub-interface of the
        // registered one finds nothing and throws. An empty descriptor list gives a server on
        // which every lookup throws.
        T service = (T) services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("Server [" + url + "] offers no " + clazz.getCanonicalName());
        }
        return service;
    }

    @Override
    public String toString() {
        return url;
    }
}
