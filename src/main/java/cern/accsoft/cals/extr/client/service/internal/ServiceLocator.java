/*
 * Hands out remote business services from a Spring context that is built on first use. The first
 * call to getService or getAllServices loads the context from the classpath and caches it and its
 * serverRegistry bean in static fields. getService wraps the registry's service in a dynamic proxy
 * whose handler writes the caller's RequestInfo into the requestInfoHolder bean before each call,
 * then forwards the call.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.ContextHolder;
import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.client.service.RequestInfoHolder;
import cern.accsoft.commons.remoting.BusinessService;
import cern.accsoft.commons.remoting.ServerRegistry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

final class ServiceLocator {

    static final String APPLICATION_CONTEXT = "resources/remoteApplicationContext.xml";

    private static ApplicationContext applicationContext;

    private static ServerRegistry serverRegistry;

    private ServiceLocator() {
        super();
    }

    static <T extends BusinessService> T getService(Class<T> clazz, RequestInfo info) {

        initializeContextIfNeeded();

        T service = serverRegistry.getServiceFor(clazz);

        // The proxy implements only clazz, so only that interface's methods are routed through the
        // handler.
        final T proxy = (T) Proxy.newProxyInstance(service.getClass().getClassLoader(),
                new Class[] { clazz }, new ServiceHandler(info, service));
        return proxy;

    }

    static <T extends BusinessService> List<T> getAllServices(Class<T> clazz) {

        initializeContextIfNeeded();

        return serverRegistry.getAllServices(clazz);

    }

    /**
     * Synchronized so that concurrent first calls build the context only once.
     */
    private static synchronized void initializeContextIfNeeded() {
        if (applicationContext == null) {
            initialize();
        }
    }

    private static void initialize() {
        // The default is applied only when no value was given at launch, and it is set before the
        // context is created.
        if (System.getProperty("logging.server.properties") == null) {
            System.setProperty("logging.server.properties", "logging-pro-server.properties");
        }
        applicationContext = new ClassPathXmlApplicationContext("classpath:" + APPLICATION_CONTEXT);
        serverRegistry = applicationContext.getBean("serverRegistry", ServerRegistry.class);

        ContextHolder.setContext(applicationContext);
    }

    private static final class ServiceHandler implements InvocationHandler {
        private final RequestInfo info;

        private final Object delegate;

        public ServiceHandler(RequestInfo requestConfig, Object invoker) {
            this.info = requestConfig;
            this.delegate = invoker;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Runs on every call, so the holder carries this proxy's RequestInfo when the
                // service method executes.
                updateRequestConfig();

                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the service's own exception rather
                // than InvocationTargetException.
                throw e.getTargetException();
            }

        }

        void updateRequestConfig() {
            getRequestHolder().setRequestInfo(info);
        }

        private RequestInfoHolder getRequestHolder() {
            return applicationContext.getBean("requestInfoHolder", RequestInfoHolder.class);
        }

    }
}
