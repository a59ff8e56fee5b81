package cern.japc.spi.jmx;

import org.slf4j.Logger;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Registers the JAPC management beans, exposed through the interface of their class (or of a
 * superclass) whose name ends with "MBean", in the platform MBean server. A failure is logged and does
 * not stop the caller.
 */
public final class MBeanRegistry {
    private static final MBeanRegistry INSTANCE = new MBeanRegistry();

    private MBeanRegistry() {
    }

    public static MBeanRegistry get() {
        return INSTANCE;
    }

    /** Registers the bean under the given object name, replacing a bean registered there before. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void registerMBean(String objectName, MBean bean, Logger log) {
        try {
            Class intf = null;
            // The search stops at the first class that declares a matching interface, and within
            // that class the last match wins.
            for (Class<?> k = bean.getClass(); k != null && intf == null; k = k.getSuperclass()) {
                for (Class<?> c : k.getInterfaces()) {
                    // MBean itself is excluded because its own name also ends with "MBean".
                    if (c.getSimpleName().endsWith("MBean") && c != MBean.class) {
                        intf = c;
                    }
                }
            }
            if (intf == null) {
                throw new IllegalArgumentException(bean.getClass() + " has no management interface");
            }
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(objectName);
            // Unregistering first lets a new bean take the name; otherwise registerMBean fails
            // with InstanceAlreadyExistsException.
            if (server.isRegistered(name)) {
                server.unregisterMBean(name);
            }
            // StandardMBean takes the interface explicitly rather than relying on the JMX naming
            // rule for the bean's class.
            server.registerMBean(new StandardMBean(bean, intf), name);
        } catch (Exception e) {
            // Any failure, including a malformed object name, is only logged.
            log.warn("Could not register the MBean " + objectName + " (" + bean.getDescription() + ")", e);
        }
    }
}
