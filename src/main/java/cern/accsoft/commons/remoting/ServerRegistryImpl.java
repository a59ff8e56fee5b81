/*
 * Keeps, for each business-service interface, the set of remote servers offering it, and hands out
 * services picked by a ServerScheduler. init walks the provider's server URLs; registerServicesFor
 * asks the subclass for each URL's service descriptors, wraps every service in a dynamic proxy
 * through the inner manager and files the resulting RemoteServer under each service class. A call
 * through a proxy marks its server as used for the current thread. On a connection failure it
 * locks that server and retries through getServiceFor on other servers until one answers or the
 * scheduler finds none left.
 */
package cern.accsoft.commons.remoting;

import java.io.EOFException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.util.CollectionUtils;

public abstract class ServerRegistryImpl implements ServerRegistry {

    /**
     * Each set is a CopyOnWriteArraySet, so a set read under the read lock can still be iterated
     * by the scheduler after the lock is released while a later registration adds to it; re-adding
     * an equal server leaves the set unchanged.
     */
    private final Map<Class<? extends BusinessService>, Set<RemoteServer>> remoteServers =
            new HashMap<Class<? extends BusinessService>, Set<RemoteServer>>();
    private final ServerScheduler serverScheduler;
    private final ServerManager serverManager;
    private final ServiceBeansProvider servicesProvider;

    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    // Public methods ------

    public ServerRegistryImpl(ServiceBeansProvider serviceBeansProvider, ServerScheduler scheduler) {
        // The scheduler is not checked, so a null scheduler only fails on the first lookup or
        // proxied call.
        if (serviceBeansProvider == null) {
            throw new IllegalArgumentException("You must specify a service beans provider");
        }

        this.servicesProvider = serviceBeansProvider;
        this.serverScheduler = scheduler;
        this.serverManager = new SimpleServerManager();
    }

    /**
     * Must run before any lookup, since the map starts empty and is filled only by
     * registerServicesFor.
     */
    public void init() {
        for (String url : servicesProvider.getServers()) {
            registerServicesFor(url);
        }
    }

    @Override
    public <T extends BusinessService> void registerServicesFor(String url) {
        List<BusinessServiceDescriptor> services = getServerServices(url);
        // One RemoteServer is built per URL and the same instance is filed under every service
        // class it offers.
        RemoteServer remoteServer = serverManager.createRemoteServerFor(url, services);
        for (BusinessServiceDescriptor service : services) {
            // The write lock is taken per descriptor, so a concurrent reader can see the server
            // under some of its classes before the others.
            Lock write = lock.writeLock();
            try {
                write.lock();
                // The first server registered for a class creates that class's set.
                if (!remoteServers.containsKey(service.getServiceClass())) {
                    remoteServers.put(service.getServiceClass(), new CopyOnWriteArraySet<RemoteServer>());
                }
                remoteServers.get(service.getServiceClass()).add(remoteServer);
            } finally {
                write.unlock();
            }
        }
    }

    public abstract List<BusinessServiceDescriptor> getServerServices(String url);

    /**
     * Get a service implementing <tt>clazz</tt> from one of the servers registered for it.
     * <p>
     * The server is chosen by the configured scheduler.
     * 
     * @param clazz
     *            the interface to use for remoting
     * @return the service from the chosen server
     */
    @Override
    public <T extends BusinessService> T getServiceFor(Class<T> clazz) {
        Lock read = lock.readLock();
        // For a class never registered, get returns null, and that null is handed to the scheduler
        // as is.
        Set<RemoteServer> servers = Collections.emptySet();
        try {
            read.lock();
            servers = remoteServers.get(clazz);
        } finally {
            read.unlock();
        }
        // The scheduler runs outside the read lock, relying on the copy-on-write set for
        // consistent iteration.
        return serverScheduler.getServiceFrom(servers, clazz);
    }

    @Override
    public <T extends BusinessService> List<T> getAllServices(Class<T> clazz) {
        Set<RemoteServer> servers = remoteServers.get(clazz);
        // A missing or empty set is rejected; otherwise one service per server is returned, in the
        // set's iteration order.
        if (CollectionUtils.isEmpty(servers)) {
            throw new IllegalArgumentException("No servers defined for class [" + clazz.getCanonicalName() + "]");
        }
        List<T> services = new ArrayList<T>(servers.size());
        for (RemoteServer server : servers) {
            services.add(server.<T> getServiceFor(clazz));
        }
        return services;
    }

    // Private methods ------

    private class SimpleServerManager implements ServerManager {

        @Override
        public RemoteServer createRemoteServerFor(String url, List<BusinessServiceDescriptor> services) {
            // Copies each descriptor, keeping its service class but replacing the service with a
            // proxy bound to the original descriptor.
            List<BusinessServiceDescriptor> proxies = new ArrayList<BusinessServiceDescriptor>(services.size());
            for (BusinessServiceDescriptor descriptor : services) {
                BusinessService proxy = createProxyFor(descriptor);
                proxies.add(new BusinessServiceDescriptor(proxy, descriptor.getServiceClass()));
            }
            return RemoteServer.createServerFrom(url, proxies);
        }

        private BusinessService createProxyFor(BusinessServiceDescriptor descriptor) {
            // The proxy also implements BusinessServiceProxy, so retry can cast any service from
            // the registry and read its descriptor.
            return (BusinessService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {
                    descriptor.getServiceClass(), BusinessServiceProxy.class }, new RemoteServiceHandler(descriptor));
        }

        private class RemoteServiceHandler implements InvocationHandler {

            private final BusinessServiceDescriptor descriptor;

            public RemoteServiceHandler(BusinessServiceDescriptor descriptor) {
                this.descriptor = descriptor;
            }

            /*
             * (non-Javadoc)
             * 
             * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method,
             * java.lang.Object[])
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Matched by name alone, so any method called getServiceDescriptor returns the
                // descriptor without a remote call.
                if ("getServiceDescriptor".equals(method.getName())) {
                    return descriptor;
                } else {
                    RemoteServer server = descriptor.getServer();
                    try {
                        // Marking the server lets retries in this thread skip it when the
                        // scheduler picks the next server.
                        serverScheduler.markServerAsUsed(server);
                        return method.invoke(descriptor.getService(), args);
                    } catch (InvocationTargetException e) {

                        // Only connection failures lock the server and retry; any other failure
                        // rethrows the target's own exception, not the reflection wrapper.
                        if (isConnectFailure(e)) {
                            serverScheduler.lockServer(server);
                            return retry(method, args);
                        } else {
                            throw e.getCause();
                        }

                    } finally {
                        // Runs after the first attempt and all retries, clearing this thread's
                        // used-server set for its next call.
                        serverScheduler.releaseCurrentlyUsedServers();
                    }
                }
            }

            @SuppressWarnings("unchecked")
            private Object retry(Method method, Object[] args) throws Throwable {
                Class<? extends BusinessService> serviceClass = descriptor.getServiceClass();
                BusinessServiceDescriptor proxyDesc;
                // Each round asks the registry for another server; servers used in this thread and
                // locked servers are skipped, so the loop ends once a call succeeds or candidates
                // run out.
                while (true) {
                    try {
                        BusinessServiceProxy proxy =
                                (BusinessServiceProxy) ServerRegistryImpl.this.getServiceFor((Class) serviceClass);
                        proxyDesc = proxy.getServiceDescriptor();
                        serverScheduler.markServerAsUsed(proxyDesc.getServer());
                        return method.invoke(proxyDesc.getService(), args);
                    } catch (SimpleServerScheduler.NoServersFoundException e) {
                        throw new RuntimeException(
                                "Service not available at this time. Please contact support or try again later.");
                    } catch (InvocationTargetException e) {
                        // A connection failure falls through to the next round, where this server
                        // is skipped because it was already marked as used.
                        if (!isConnectFailure(e)) {
                            throw e.getCause();
                        }
                    }
                }
            }

            /**
             * <p>
             * Test whether invocation failed because of a connection failure.
             * </p>
             * 
             * @param e
             *            The exception.
             * @return If the attempts to contact the remote service app failed.
             */
            private boolean isConnectFailure(InvocationTargetException e) {
                // Test whether this exception or one of its causes
                // is of one of the "connect failures" exception types.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    // The walk starts at the InvocationTargetException itself and follows getCause
                    // until it reaches null, so a failure nested several causes deep still counts.
                    if (isConnectFailure(t)) {
                        return true;
                    }
                }
                return false;
            }

            private boolean isConnectFailure(Throwable t) {
                // java.net.ConnectException and java.rmi.ConnectException are distinct classes, so
                // both are listed; EOFException also counts as a lost connection.
                return (t instanceof ConnectException)
                        || (t instanceof ConnectIOException)
                        || (t instanceof UnknownHostException)
                        || (t instanceof NoSuchObjectException)
                        || (t instanceof java.rmi.ConnectException)
                        || (t instanceof EOFException);
            }
        }
    }

}
