// A small working replacement for a library the project uses but does not hold (cern.acet.metrics.jmx.gc).
package cern.acet.metrics.jmx.gc;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.ObjectName;

/** Registers MXBeans in the platform MBean server under cern.acet.metrics:type=SimpleClassName. */
public final class JmxUtils {

    private JmxUtils() {
    }

    public static ObjectName registerMXBean(Object mxBean) throws JMException {
        ObjectName name = new ObjectName("cern.acet.metrics:type=" + mxBean.getClass().getSimpleName());
        ManagementFactory.getPlatformMBeanServer().registerMBean(mxBean, name);
        return name;
    }
}
