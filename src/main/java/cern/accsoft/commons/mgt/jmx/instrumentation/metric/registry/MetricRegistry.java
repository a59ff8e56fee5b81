package cern.accsoft.commons.mgt.jmx.instrumentation.metric.registry;

import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;

/**
 * Definition of an object able to "register" and expose information provided
 * by an object complying with the {@link Metric} contract.
 *
 */
public interface MetricRegistry {

  /**
   * The core functionality of the registry. Determine the strategy to register new
   * metrics into the registry.
   *
   * @param metricSupplier the representation of an objects to be exposed by the registry
   * @param <T> the type of the thing that is registered
   * @return a string representation of the registered object.
   */
  <T extends Metric> String register(MetricSupplier<T> metricSupplier);
}
