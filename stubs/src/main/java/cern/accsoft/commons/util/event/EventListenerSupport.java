// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps listeners of one interface; the dispatcher calls each of them in turn. */
public final class EventListenerSupport<L> {

    private final List<L> listeners = new CopyOnWriteArrayList<>();
    private final L dispatcher;

    private EventListenerSupport(Class<L> listenerInterface) {
        this.dispatcher = listenerInterface.cast(Proxy.newProxyInstance(listenerInterface.getClassLoader(),
                new Class<?>[] { listenerInterface }, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    for (L l : listeners) {
                        try {
                            method.invoke(l, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    return null;
                }));
    }

    public static <L> EventListenerSupport<L> newInstance(Class<L> listenerInterface) {
        return new EventListenerSupport<>(listenerInterface);
    }

    public void add(L listener) {
        listeners.add(listener);
    }

    public void remove(L listener) {
        listeners.remove(listener);
    }

    public L getDispatcher() {
        return dispatcher;
    }
}
