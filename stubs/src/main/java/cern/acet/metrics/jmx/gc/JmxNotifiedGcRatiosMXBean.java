// A small working replacement for a library the project uses but does not hold (cern.acet.metrics.jmx.gc).
package cern.acet.metrics.jmx.gc;

/** The health figures that JmxNotifiedGcRatios publishes over JMX. */
public interface JmxNotifiedGcRatiosMXBean {

    double getGcMemPressureCountPct();

    double getMemUsedPct();

    double getMemFreedPct();

    long getGcTotalCount();
}
