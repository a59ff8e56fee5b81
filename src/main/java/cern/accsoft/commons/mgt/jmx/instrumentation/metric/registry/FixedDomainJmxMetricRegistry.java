package cern.accsoft.commons.mgt.jmx.instrumentation.metric.registry;

import cern.accsoft.commons.mgt.MgtException;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.Metric;
import cern.accsoft.commons.mgt.jmx.instrumentation.metric.model.supplier.MetricSupplier;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * JMX Registry to be used in the metrics subsystem that will ensure that all the Metrics
 * will be published with the same domain name.
 *
 */
public final class FixedDomainJmxMetricRegistry extends JmxMetricRegistry {

  /**
   * The domain the metrics will be under
   */
  private final String domain;

  /**
   * All whitespace is removed, not just trimmed, so " my dom " becomes "mydom". A domain that is
   * only whitespace is rejected.
   */
  public FixedDomainJmxMetricRegistry(String domain) {
    Objects.requireNonNull(domain, "Domain value must not be null!");
    final String sanitizedDomain = StringUtils.deleteWhitespace(domain);
    if (sanitizedDomain.isEmpty()) {
      throw new MgtException("Domain name can not be empty!");
    }
    this.domain = sanitizedDomain;
  }

  /**
   * Every supplier is registered under the single domain fixed at construction.
   */
  @Override
  public <T extends Metric> String register(MetricSupplier<T> mbeanSupplier) {
    if (StringUtils.isBlank(domain)) {
      throw new MgtException("Domain must not be null");
    }
    return super.register(domain, mbeanSupplier);
  }

  public String getDomain() {
    return domain;
  }
}
