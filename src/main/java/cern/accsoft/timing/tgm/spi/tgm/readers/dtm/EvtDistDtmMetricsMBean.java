/*
 * Declares the read-only JMX attributes of the DTM metrics; the platform MBean server exposes each
 * getter as an attribute because EvtDistDtmMetrics implements this interface, named after it plus
 * MBean.
 */
package cern.accsoft.timing.tgm.spi.tgm.readers.dtm;

@SuppressWarnings("javadoc")
public interface EvtDistDtmMetricsMBean {

    int getMetricsVersion();

    long getMsgReceived();

    long getEventsLostSlowApp();

    long getRxEventLosts();

    long getEventTimeOut();

    long getComputationTimeNs();

    long getAvgComputationTimeNs();

    String getDistributerHostName();

    String getStartedAtStr();

    long getStartedAtNs();

    long getQueueSizeMax();

    /**
     * Max and min reset after each publication; min reads Long.MAX_VALUE until a latency arrives.
     */
    long getProviderMaxLatencyNs();

    long getProviderMinLatencyNs();

    long getProviderLastLatencyNs();

    long getProviderEventTimeNs();

    String getProviderEventTimeStr();
}
