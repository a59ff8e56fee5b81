package cern.accsoft.commons.mgt.jmx.instrumentation.metric.model;

/**
 * Definition of a metric managed through the metrics'framework.
 *
 */
public interface Metric {
}
