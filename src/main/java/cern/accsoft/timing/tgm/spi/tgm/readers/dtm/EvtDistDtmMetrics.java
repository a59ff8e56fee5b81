package cern.accsoft.timing.tgm.spi.tgm.readers.dtm;

import cern.accsoft.timing.tgm.diag.DiagItemInterface;
import cern.accsoft.timing.tgm.diag.DiagStringItem;
import cern.accsoft.timing.tgm.diag.DiagUtcItem;
import cern.accsoft.timing.tgm.diag.DiagValueItem;
import cern.accsoft.timing.tgm.spi.tgm.readers.AbstractEvtDistMetrics;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects and manages the Distributer metrics that are published locally and over JMX.
 * <p>
 * Following metrics (presented as the JMX properties) are available:
 * <ul>
 * <li>ProtocolName - the name of the transport protocol used</li>
 * <li>StartedAtNs - the UTC time in nanoseconds, the Distributer started</li>
 * <li>StartedAtStr - the UTC time as human readable string</li>
 * <li>MsgReceived - the number of Timing Event messages received so far</li>
 * <li>EventsLostSlowApp - the number of events lost due to a slow application thread</li>
 * <li>RxEventLosts - the number of lost events reported by DTM since last publication</li>
 * <li>EventTimeOut - the number of queue time-outs since last publication, consequence of a slow application</li>
 * <li>TimingDomain - the name of the Distributer Timing Domain</li>
 * <li>ComputationTimeNs - the time in nanoseconds, it took to compute the last Timing Message</li>
 * <li>AvgComputationTimeNs - the average time in nanoseconds it took to compute last 60 Timing Message</li>
 * <li>FreeMemBytes - the free RAM memory available</li>
 * <li>SysCpuLoad - the system CPU load</li>
 * <li>DistributerHostName - the name of the host the Distributer is running on</li>
 * <li>QueueSizeMax - the size of the max queue since last publication</li>
 * <li>ProviderEventTimeStr - the latest Timing Event time as string</li>
 * <li>ProviderEventTimeNs - the latest Timing Event time in nanos</li>
 * <li>ProviderMaxLatency - the max time difference between receiving the message and its timestamp since last
 * publication</li>
 * <li>ProviderMinLatency - the min time difference between receiving the message and its timestamp since last
 * publication</li>
 * <li>ProviderLastLatency - the time difference between receiving the last message and its timestamp</li>
 * </ul>
 */
public class EvtDistDtmMetrics extends AbstractEvtDistMetrics implements EvtDistDtmMetricsMBean {

    /**
     * The metrics version
     */
    static final int VERSION = 1;

    /**
     * Used only to report JMX registration and unregistration failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(EvtDistDtmMetrics.class);

    /**
     * all metrics to be published by the Distributer. Need to placed them in order because metrics elements are
     * addressed using their ordinal value, not strings
     */
    private enum ComputedDiagData {
        StartedAtNs, // 0
        ProtocolName, // 1
        TimingDomain, // 2
        FreeMemBytes, // 3
        SysCpuLoad, // 4
        MsgReceived, // 5
        EventsLostSlowApp, // 6
        RxEventLosts, // 7
        EventTimeOut, // 8
        ComputationTimeNs, // 9
        AvgComputationTimeNs, // 10
        DistributerHostName, // 11
        QueueSizeMax, // 12
        ProviderEventTimeNano, // 13
        ProviderMaxLatencyNs, // 14
        ProviderMinLatencyNs, // 15
        ProviderLastLatencyNs;// 16
    }

    /**
     * Each entry must sit at the index equal to its enum ordinal, and its concrete type must match
     * the cast used by its getter and setter, or access fails with a ClassCastException or reads
     * the wrong metric.
     */
    private DiagItemInterface[] computedDiagItems = {
            // the order of elements must be maintained, because
            // they are queried by the enum ordinal
            new DiagUtcItem(ComputedDiagData.StartedAtNs.name()),
            new DiagStringItem(ComputedDiagData.ProtocolName.name()),
            new DiagStringItem(ComputedDiagData.TimingDomain.name()),
            new DiagValueItem(ComputedDiagData.FreeMemBytes.name()),
            new DiagStringItem(ComputedDiagData.SysCpuLoad.name()),
            new DiagValueItem(ComputedDiagData.MsgReceived.name()),
            new DiagValueItem(ComputedDiagData.EventsLostSlowApp.name()),
            new DiagValueItem(ComputedDiagData.RxEventLosts.name()),
            new DiagValueItem(ComputedDiagData.EventTimeOut.name()),
            new DiagValueItem(ComputedDiagData.ComputationTimeNs.name()),
            new DiagValueItem(ComputedDiagData.AvgComputationTimeNs.name()),
            new DiagStringItem(ComputedDiagData.DistributerHostName.name()),
            new DiagValueItem(ComputedDiagData.QueueSizeMax.name()),
            new DiagUtcItem(ComputedDiagData.ProviderEventTimeNano.name()),
            new DiagValueItem(ComputedDiagData.ProviderMaxLatencyNs.name()),
            new DiagValueItem(ComputedDiagData.ProviderMinLatencyNs.name()),
            new DiagValueItem(ComputedDiagData.ProviderLastLatencyNs.name())
    };

    /**
     * metrics to publish, those are subset of all metrics provided
     */
    private DiagItemInterface[] publishedMetrics = { computedDiagItems[ComputedDiagData.ProtocolName.ordinal()],
            computedDiagItems[ComputedDiagData.TimingDomain.ordinal()],
            computedDiagItems[ComputedDiagData.SysCpuLoad.ordinal()],
            computedDiagItems[ComputedDiagData.FreeMemBytes.ordinal()],
            computedDiagItems[ComputedDiagData.MsgReceived.ordinal()],
            computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()],
            computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()],
            computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()],
            computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()],
            computedDiagItems[ComputedDiagData.DistributerHostName.ordinal()],
            computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()],
            computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()] };

    /**
     * Stays null until register is called.
     */
    private ObjectName mBeanName = null;

    private static final int MAX_VALUE_COMPUTATION_AVG_CALCULATION = 60;

    private ArrayList<Long> avgComputationTime = new ArrayList<Long>(MAX_VALUE_COMPUTATION_AVG_CALCULATION);

    public EvtDistDtmMetrics(String mchName) {
        super(mchName);
        // Millisecond wall-clock time scaled to nanoseconds, so the value has only millisecond
        // resolution; e.g. 1,500 ms becomes 1,500,000,000 ns.
        setStartedAt(System.currentTimeMillis() * 1000000l);
        setProtocolName("DTM");
        setTimingDomainName(mchName);
        // Seeds the latency window so the first reported latency becomes both the max and the min.
        clearProviderMaxLatencyNs();
        clearProviderMinLatencyNs();
    }

    /**
     * Refreshes the system values and returns the metrics to publish
     */
    @Override
    public DiagItemInterface[] getPublishedMetrics() {
        // just update the system value
        // the various sensors have been set
        setSysCpuLoad(getSysCpuLoad());
        // Only the system readings are refreshed here; the other published items hold whatever the
        // reader last set.
        setFreeSysMemBytes(getSysFreeMemoryBytes());
        return publishedMetrics;
    }

    @Override
    public int getMetricsVersion() {
        return EvtDistDtmMetrics.VERSION;
    }

    private void setProtocolName(String name) {
        ((DiagStringItem) computedDiagItems[ComputedDiagData.ProtocolName.ordinal()]).setValue(name);
    }

    private void setTimingDomainName(String name) {
        ((DiagStringItem) computedDiagItems[ComputedDiagData.TimingDomain.ordinal()]).setValue(name);
    }

    private void setSysCpuLoad(String value) {
        ((DiagStringItem) computedDiagItems[ComputedDiagData.SysCpuLoad.ordinal()]).setValue(value);
    }

    private void setFreeSysMemBytes(long mem) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.FreeMemBytes.ordinal()]).setValue(mem);
    }

    private void setStartedAt(long nano) {
        ((DiagUtcItem) computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).setValue(nano);
    }

    /**
     * @return StartedAtNs UTC time in ns since the Distributer has been started
     */
    @Override
    public long getStartedAtNs() {
        return ((DiagUtcItem) computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).getValue();
    }

    @Override
    public String getStartedAtStr() {
        return ((DiagUtcItem) computedDiagItems[ComputedDiagData.StartedAtNs.ordinal()]).getValueAsString();
    }

    /**
     * @return MsgReceived the number of Timing Events messages received
     */
    @Override
    public long getMsgReceived() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.MsgReceived.ordinal()]).getValue();
    }

    /**
     * Increment messages received
     */
    public void incMsgReceived() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.MsgReceived.ordinal()]).incValue(1l);
    }

    /**
     * @return EventsLostSlowApp the number of events lost as consequence of a slow application
     */
    @Override
    public long getEventsLostSlowApp() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()]).getValue();
    }

    /**
     * Increment the number of lost events due to slow applications
     * 
     * @param increment
     *            the increment value
     */
    public void incEventsLostSlowApp(long increment) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.EventsLostSlowApp.ordinal()]).incValue(increment);
    }

    /**
     * @return RxEventLosts the number of lost events accumulated since last publication, according to data returned
     *         by DTM
     */
    @Override
    public long getRxEventLosts() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).getValue();
    }

    /**
     * Clear the number of lost events
     */
    public void clearRxEventLosts() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).setValue(0l);
    }

    /**
     * Increment the number of lost events
     * 
     * @param increment
     *            the increment value
     */
    public void incRxEventLosts(long increment) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.RxEventLosts.ordinal()]).incValue(increment);

    }

    /**
     * @return ComputationTimeNs the time passed to compute the last Timing Message
     */
    @Override
    public long getComputationTimeNs() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.ComputationTimeNs.ordinal()]).getValue();
    }

    /**
     * Set the time for computing the last Timing Message, if the max capacity of
     * MAX_VALUE_COMPUTATION_AVG_CALCULATION entries is reached in a list, then the oldest one is removed. Each time a
     * new record is added to a set, the new average value is calculated by summing all the records and dividing it
     * through the number of records.
     * 
     * @param nano
     *            the time to be set
     */
    public void setComputationTimeNs(long nano) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ComputationTimeNs.ordinal()]).setValue(nano);
        // Keeps at most MAX_VALUE_COMPUTATION_AVG_CALCULATION samples by dropping the oldest
        // before adding, so the average is over a sliding window of the last 60 computation times.
        if (avgComputationTime.size() >= MAX_VALUE_COMPUTATION_AVG_CALCULATION) {
            avgComputationTime.remove(0);
        }
        avgComputationTime.add(nano);
        long avg = 0;
        for (long g : avgComputationTime) {
            avg += g;
        }
        // The running sum divides by the list size, so the average covers only the samples seen so
        // far until 60 are held; e.g. samples of 100, 200 and 300 ns give 600 / 3 = 200 ns. The
        // size is never zero here because a sample was just added.
        setAvgComputationTimeNs(avg / avgComputationTime.size());
    }

    /**
     * @return the avgComputationTimeNs the time passed to compute the last MAX_VALUE_COMPUTATION_AVG_CALCULATION
     *         Timing Messages
     */
    @Override
    public long getAvgComputationTimeNs() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.AvgComputationTimeNs.ordinal()]).getValue();
    }

    /**
     * @param nano
     *            the avgComputationTimeNs to set
     */
    private void setAvgComputationTimeNs(long nano) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.AvgComputationTimeNs.ordinal()]).setValue(nano);
    }

    /**
     * @return DistributerHostName the host name of the Java SE Distributer
     */
    @Override
    public String getDistributerHostName() {
        return ((DiagStringItem) computedDiagItems[ComputedDiagData.DistributerHostName.ordinal()]).getValueAsString();
    }

    /**
     * set the host name of the Distributer
     * 
     * @param name
     *            - the name to be set
     */
    public void setDistributerHostName(String name) {
        ((DiagStringItem) computedDiagItems[ComputedDiagData.DistributerHostName.ordinal()]).setValue(name);
    }

    /**
     * @return EventTimeOut the number of times the Distributer couldn't get access to Distribution queue in the default
     *         period of time
     */
    @Override
    public long getEventTimeOut() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).getValue();
    }

    /**
     * Reset the number of event time-outs
     */
    public void clearEventTimeOut() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).setValue(0l);
    }

    /**
     * Increase the number of event time-outs
     * 
     * @param increment
     *            the value to increment with
     */
    public void incEventTimeOut(long increment) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.EventTimeOut.ordinal()]).incValue(increment);
    }

    /**
     * @return QueueSizeMax the maximum size of queue since last publication
     */
    @Override
    public long getQueueSizeMax() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).getValue();
    }

    /**
     * Set the queue size to 0
     */
    public void clearQueueSizeMax() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).setValue(0l);
    }

    /**
     * Set the max size of the queue
     * 
     * @param size
     *            - the size to set
     */
    public void setQueueSize(long size) {
        // Only raises the stored maximum; a smaller size is ignored until clearQueueSizeMax resets
        // it to 0 after publication.
        long queueSizeMax = getQueueSizeMax();
        if (size > queueSizeMax) {
            ((DiagValueItem) computedDiagItems[ComputedDiagData.QueueSizeMax.ordinal()]).setValue(size);
        }
    }

    public void setProviverEventTimeNs(long nano) {
        ((DiagUtcItem) computedDiagItems[ComputedDiagData.ProviderEventTimeNano.ordinal()]).setValue(nano);
    }

    @Override
    public long getProviderEventTimeNs() {
        return ((DiagUtcItem) computedDiagItems[ComputedDiagData.ProviderEventTimeNano.ordinal()]).getValue();
    }

    @Override
    public String getProviderEventTimeStr() {
        return ((DiagUtcItem) computedDiagItems[ComputedDiagData.ProviderEventTimeNano.ordinal()]).getValueAsString();
    }

    @Override
    public long getProviderMinLatencyNs() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()]).getValue();
    }

    private void setProviderMinLatencyNs(long nano) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()]).setValue(nano);
    }

    private void clearProviderMinLatencyNs() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMinLatencyNs.ordinal()]).setValue(Long.MAX_VALUE);
    }

    @Override
    public long getProviderMaxLatencyNs() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()]).getValue();
    }

    private void setProviderMaxLatencyNs(long nano) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()]).setValue(nano);
    }

    private void clearProviderMaxLatencyNs() {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderMaxLatencyNs.ordinal()]).setValue(0l);
    }

    @Override
    public long getProviderLastLatencyNs() {
        return ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderLastLatencyNs.ordinal()]).getValue();
    }

    public void setProviderLastLatencyNs(long nano) {
        ((DiagValueItem) computedDiagItems[ComputedDiagData.ProviderLastLatencyNs.ordinal()]).setValue(nano);
        // Max starts at 0 and min at Long.MAX_VALUE, so the first latency after a clear always
        // replaces both. Until a latency arrives, the min reads Long.MAX_VALUE.
        if (getProviderMaxLatencyNs() < nano) {
            setProviderMaxLatencyNs(nano);
        }
        if (getProviderMinLatencyNs() > nano) {
            setProviderMinLatencyNs(nano);
        }
    }

    /**
     * Runs after each publication, so the since-last-publication counters and the min/max latency
     * window restart; MsgReceived, EventsLostSlowApp and the computation times keep accumulating.
     */
    @Override
    protected void metricsPublished() {
        clearEventTimeOut();
        clearRxEventLosts();
        clearQueueSizeMax();
        clearProviderMaxLatencyNs();
        clearProviderMinLatencyNs();
    }

    /**
     * Registers the metrics as a JMX MBean and starts publishing them
     */
    public void register(String mchName) {
        // A registration failure is only logged, and publishing still starts, so local metrics
        // keep working without JMX.
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            // The mchName becomes part of the JMX type key, so two instances with the same mchName
            // collide and the second registration fails.
            mBeanName = new ObjectName("cern.accsoft.timing.tgm.evtdist:type=" + mchName + ".DTM");
            mbs.registerMBean(this, mBeanName);
        } catch (Exception e) {
            logger.warn("Cannot register the DTM metrics.", e);
        }
        startPublishing();
    }

    public void unregister() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            // Skips unregistering when the name was never registered, e.g. after a failed
            // register; publishing is stopped either way.
            if (mbs.isRegistered(mBeanName)) {
                mbs.unregisterMBean(mBeanName);
            }
        } catch (Exception e) {
            logger.warn("Cannot unregister the DTM metrics.", e);
        }
        stopPublishing();
    }

    @Override
    public String toString() {
        // Lists every computed item in ordinal order, including ones not in publishedMetrics, one
        // name=value pair per line.
        StringBuffer sb = new StringBuffer();
        for (DiagItemInterface item : computedDiagItems) {
            sb.append(item.getName()).append('=').append(item.getValueAsString()).append('\n');
        }
        return sb.toString();
    }
}
