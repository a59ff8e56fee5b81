package cern.accsoft.commons.remoting;

/**
 * Implemented by the proxies the registry builds, so that a retry can find the descriptor (and the server) behind one.
 */
public interface BusinessServiceProxy {

    /**
     * The descriptor whose server createServerFrom also sets for the proxied service.
     */
    BusinessServiceDescriptor getServiceDescriptor();
}
