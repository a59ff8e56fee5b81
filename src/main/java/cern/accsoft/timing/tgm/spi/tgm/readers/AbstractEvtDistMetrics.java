/*
 * Runs a background thread that wakes every publishing period, asks the subclass for its metrics
 * through getPublishedMetrics and writes them as one log line, then calls metricsPublished.
 * startPublishing and stopPublishing toggle the run and publishAllowed flags that the loop in run
 * reads. A terminated thread is replaced on restart, since a Java thread can only be started once.
 * Helpers expose system load average and free physical memory for subclasses to include in their
 * metrics.
 */
package cern.accsoft.timing.tgm.spi.tgm.readers;

import cern.accsoft.timing.tgm.diag.DiagItemInterface;
import cern.cmw.log.logger.CmwLogger;
import cern.cmw.log.logger.CmwLoggerBuilder;
import cern.cmw.log.logger.Level;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

/**
 * In order to send out metrics about the timing domain distribution, extend this class with the service specific
 * metrics.
 */
public abstract class AbstractEvtDistMetrics implements Runnable, EvtDistMetrics {
    public static final CmwLoggerBuilder LOGGER_BUILDER = CmwLogger.builder().setSystem("TIMING").setSubSystem(
            "TGMEVT_CLIENT").setThreshold(Level.INFO);
    private static final CmwLogger cmwLogger = LOGGER_BUILDER.getLogger(AbstractEvtDistMetrics.class);

    private static final long DEFAULT_PUBLISHING_RATE_SEC = 60;
    private static final long MIN_PUBLISHING_RATE_SEC = 30;

    private static ThreadGroup threadGroup = new ThreadGroup("TgmEvtDistMetrics");

    private Thread publishingThread;
    private boolean run;
    private boolean publishAllowed = false;
    private long publishingRateSec = DEFAULT_PUBLISHING_RATE_SEC;
    protected String timingDomainName;
    protected OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory
            .getOperatingSystemMXBean();

    protected AbstractEvtDistMetrics(String aTimingDomainName) {
        this.timingDomainName = aTimingDomainName;
        this.publishingThread = new Thread(threadGroup, this, "Metrics for " + aTimingDomainName);
    }

    /**
     * Callback method executed after the metrics has been published in the log.
     * <p>
     * If for whatever reason the metrics have not been published because not yet obtained complete, the method will not be
     * invoked.
     */
    protected abstract void metricsPublished();

    @Override
    public void setPublishRate(long seconds) {
        // Rates below the minimum are raised to it: 10 becomes 30, while 45 stays 45.
        this.publishingRateSec = seconds < MIN_PUBLISHING_RATE_SEC ? MIN_PUBLISHING_RATE_SEC : seconds;
    }

    @Override
    public void startPublishing() {
        this.publishAllowed = true;
        run = true;
        // If the thread is still alive, for example stopped but still sleeping, only the flags are
        // reset and the same loop carries on.
        if (!this.publishingThread.isAlive()) {
            // A terminated thread cannot be started again
            if (this.publishingThread.getState() == Thread.State.TERMINATED) {
                this.publishingThread = new Thread(threadGroup, this, "Metrics for " + this.timingDomainName);
            }
            this.publishingThread.start();
        }
    }

    @Override
    public void stopPublishing() {
        this.publishAllowed = false;
        // The loop only sees run cleared after its current sleep ends, so a stopped thread can
        // linger for up to one period.
        if (this.publishingThread.isAlive()) {
            run = false;
        }
    }

    protected String getSysCpuLoad() {
        double sla = this.operatingSystemMXBean.getSystemLoadAverage();
        // The platform bean returns a negative load average when it is unavailable on this system,
        // so it is shown as zero instead.
        if (sla < 0) {
            return "0.00";
        } else {
            return Double.toString(sla);
        }
    }

    protected long getSysFreeMemoryBytes() {
        return this.operatingSystemMXBean.getFreePhysicalMemorySize();
    }

    @Override
    public void run() {
        while (run) {
            long startTime = System.currentTimeMillis();
            try {
                Thread.sleep(this.publishingRateSec * 1000);
            } catch (InterruptedException e) {
                // ignore
            }
            if (!publishAllowed) {
                // publishing is suspended
                continue;
            }
            // An interrupt ends the sleep early; the elapsed time is measured so that a round
            // shorter than the minimum is skipped rather than published.
            long measuringTimeSec = (System.currentTimeMillis() - startTime) / 1000;
            if (measuringTimeSec < MIN_PUBLISHING_RATE_SEC) {
                // measuring period too short: skip this round
                continue;
            }
            // Items are joined as name=value separated by commas, with string values quoted: two
            // items give a=1, b="x". The line is logged and the callback invoked only when at
            // least one item was returned.
            DiagItemInterface[] diagItems = this.getPublishedMetrics();
            StringBuffer sb = null;
            if (diagItems != null) {
                for (DiagItemInterface diagItem : diagItems) {
                    if (sb == null) {
                        sb = new StringBuffer();
                    } else {
                        sb.append(", ");
                    }
                    sb.append(diagItem.getName()).append('=');
                    if (diagItem.getDiagType() == DiagItemInterface.DiagType.DiagString) {
                        sb.append('"').append(diagItem.getValueAsString()).append('"');
                    } else {
                        sb.append(diagItem.getValue());
                    }
                }
                if (sb != null) {
                    cmwLogger.warn(sb.toString());
                    metricsPublished();
                }
            }
        }
    }
}
