package cern.accsoft.commons.core.jmx.metrics.spi;

/**
 * Default {@link AbstractMetricsCollector} implementation that doesn't provide any additional
 * behavior over its parent.
 * 
 */
public class DefaultMetricsCollector extends AbstractMetricsCollector {

}
