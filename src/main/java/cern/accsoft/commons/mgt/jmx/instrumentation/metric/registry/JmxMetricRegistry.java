package cern.accsoft.commons.mgt.jmx.instrumentation.metric.registry;

import cern.accsoft.commons.mgt.MgtException;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;

import java.lang.management.ManagementFactory;
import java.util.Objects;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Abstract remote registry using Platform MBeans as the transport and display mechanism.
 *
 */
public abstract class JmxMetricRegistry implements MetricRegistry {

  /**
   * The MBean Server where the Beans are registered
   */
  protected final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();

  /**
   * The core registration mechanism.
   *
   * How the registration is done in classes implementing this interface.
   *
   * @param mBeanSupplier MBean supplier
   * @param <T> The type of the metric about to get registered
   * @return The string representing the registered MBean
   */
  @Override
  public abstract <T extends Metric> String register(MetricSupplier<T> mBeanSupplier);

  /**
   * The core registration of the MBean into the JMX bus.
   *
   * @param domain the domain to fetch the MbeanSupplier to
   * @param mBeanSupplier the supplier of the Bean to register
   * @param <T> The type of the metric about to get registered
   * @return the String representing the Bean
   * @throws MgtException if the name can not be constructed or the registration fails
   */
  protected final <T extends Metric> String register(String domain, MetricSupplier<T> mBeanSupplier) {
    // Any failure from naming, get() or the MBean server is rethrown as MgtException carrying only
    // the message. The stack trace is printed before it is lost.
    Objects.requireNonNull(domain, "Registration Domain must not be null!");
    Objects.requireNonNull(mBeanSupplier, "MBean supplier must not be null!");
    try {
      // The domain and the properties are joined with a colon, e.g. "dom" and "type=Jar,name=a"
      // give "dom:type=Jar,name=a".
      final ObjectName objectName = constructObjectName(domain, mBeanSupplier.getNamingProperties());
      // Registering the same ObjectName twice fails in the MBean server and surfaces here as
      // MgtException.
      final ObjectInstance objectInstance = mBeanServer.registerMBean(mBeanSupplier.get(), objectName);
      // The name is taken from the returned instance, because the server may register the bean
      // under a name other than the one requested.
      return objectInstance.getObjectName().toString();
    } catch (Exception e) {
      e.printStackTrace();
      throw new MgtException(e.getMessage());
    }
  }

  /**
   * Constructing the ObjectName ensuring via {@link ObjectName#getInstance(String)} that it is correctly formatted.
   *
   * @param domain the domain of the object name
   * @param namingProperties The object name to be used for the registration of the object.
   * @return the Object to pass to the {@code MBeanServerConnection} as a name to JVM resource.
   * @throws MalformedObjectNameException if the ObjectName is malformed.
   */
  private ObjectName constructObjectName(String domain, String namingProperties) throws MalformedObjectNameException {
    // Null properties become an empty string, which yields "domain:" and is rejected by ObjectName
    // as malformed.
    if (namingProperties == null) {
      namingProperties = "";
    }
    return ObjectName.getInstance(domain + ":" + namingProperties);
  }
}
