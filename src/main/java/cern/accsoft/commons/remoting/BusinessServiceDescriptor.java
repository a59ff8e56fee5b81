package cern.accsoft.commons.remoting;

/**
 * One service offered by a server: the implementation, the interface it is used through, and the server.
 */
public class BusinessServiceDescriptor {

    private final BusinessService service;
    private final Class<? extends BusinessService> serviceClass;
    /**
     * Stays null until a RemoteServer is built from this descriptor.
     */
    private RemoteServer server;

    public BusinessServiceDescriptor(BusinessService service, Class<? extends BusinessService> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    public BusinessService getService() {
        return service;
    }

    public Class<? extends BusinessService> getServiceClass() {
        return serviceClass;
    }

    public RemoteServer getServer() {
        return server;
    }

    /**
     * Package-private so only classes in this package can bind a descriptor to a server.
     */
    void setServer(RemoteServer server) {
        this.server = server;
    }
}
