package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier;

import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;

import java.util.function.Supplier;

/**
 * Definition of objects able to provide object to be registered in a JMX registry.
 *
 */
public interface MetricSupplier<T extends Metric> extends Supplier<T> {

  /**
   * @return the needed properties for the construction of the object name in JMX.
   */
  String getNamingProperties();
}
