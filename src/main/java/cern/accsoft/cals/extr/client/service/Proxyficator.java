package cern.accsoft.cals.extr.client.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a service implementation in a proxy of its public interface, so callers see only that
 * interface; exceptions thrown by the implementation reach the caller unwrapped.
 */
final class Proxyficator {

    private Proxyficator() {
    }

    static <T> T createProxyFor(final T target, final Class<T> iface) {
        final InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Needed when the interface is not public; otherwise the reflective call is
                    // refused.
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // A checked cause not declared by the interface method still reaches the
                    // caller wrapped, in UndeclaredThrowableException.
                    throw e.getCause();
                }
            }
        };
        // The proxy implements only iface, so a cast to the implementation class fails.
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, handler));
    }
}
