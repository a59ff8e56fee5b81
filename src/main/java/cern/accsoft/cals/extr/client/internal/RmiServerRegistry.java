package cern.accsoft.cals.extr.client.internal;

import cern.accsoft.commons.remoting.BusinessService;
import cern.accsoft.commons.remoting.BusinessServiceDescriptor;
import cern.accsoft.commons.remoting.ServerRegistryImpl;
import cern.accsoft.commons.remoting.ServerScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;
import org.springframework.remoting.support.RemoteInvocationFactory;

/**
 * Registry of the logging servers: every server URL (rmi://host:port, comma separated) offers each
 * service under its interface's simple name. Calls carry the client's names through the invocation
 * factory.
 */
public class RmiServerRegistry extends ServerRegistryImpl {

    private final List<Class<? extends BusinessService>> serviceClasses;

    private final RemoteInvocationFactory invocationFactory;

    public RmiServerRegistry(String serverUrls, ServerScheduler scheduler, RemoteInvocationFactory invocationFactory,
            List<Class<? extends BusinessService>> serviceClasses) {
        super(() -> Arrays.asList(serverUrls.trim().split("\\s*,\\s*")), scheduler);
        this.invocationFactory = invocationFactory;
        this.serviceClasses = serviceClasses;
    }

    @Override
    public List<BusinessServiceDescriptor> getServerServices(String url) {
        // A new proxy is built for each service class on every call; none is cached here.
        List<BusinessServiceDescriptor> ret = new ArrayList<BusinessServiceDescriptor>(serviceClasses.size());
        for (Class<? extends BusinessService> serviceClass : serviceClasses) {
            RmiProxyFactoryBean proxy = new RmiProxyFactoryBean();
            proxy.setServiceUrl(url + "/" + serviceClass.getSimpleName());
            proxy.setServiceInterface(serviceClass);
            proxy.setRemoteInvocationFactory(invocationFactory);
            // the server is looked up at the first call, so a registry can be built while it is down
            proxy.setLookupStubOnStartup(false);
            // A failed connection triggers a fresh lookup, so a restarted server is picked up
            // without rebuilding the registry.
            proxy.setRefreshStubOnConnectFailure(true);
            // Must follow all setters, because it builds the proxy that getObject returns.
            proxy.afterPropertiesSet();
            ret.add(new BusinessServiceDescriptor((BusinessService) proxy.getObject(), serviceClass));
        }
        return ret;
    }
}
