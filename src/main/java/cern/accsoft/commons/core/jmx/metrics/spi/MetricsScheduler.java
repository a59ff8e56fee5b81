package cern.accsoft.commons.core.jmx.metrics.spi;

import cern.accsoft.commons.core.jmx.metrics.AppMonitoring;
import cern.accsoft.commons.core.jmx.metrics.MetricsCollector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * This class resets counters in the service monitoring which is set up each period, then
 * monitoring of services could only show values for last period, rather than from the application's
 * startup. Monitoring period is initial by {@link #INITIAL_MONITORING_PERIOD} and could be changed
 * via JMX <i>setMonitoringPeriod()</i> method.
 * 
 */
public class MetricsScheduler implements AppMonitoring {

    /**
     * Logger of the scheduler.
     */
    private static final Logger logger = Logger.getLogger(MetricsScheduler.class);

    /**
     * Default period of monitoring in seconds.
     */
    public static final int INITIAL_MONITORING_PERIOD = 300;

    /**
     * Real monitoring period in seconds which is changed at the creation of the monitoring, or via
     * setMonitoringPeriod().
     */
    protected int monitoringPeriod;

    /**
     * Default delay period in seconds of monitoring observer.
     */
    public static final int INITIAL_DELAY_PERIOD = 12;

    /**
     * Real delay period in seconds which is set at the creation of the monitoring.
     */
    protected final int initialDelayPeriod;

    /**
     * Startup time of the server. Used for monitoring.
     *
     * @see #getStartupTimestamp()
     */
    protected final long startupTimestamp;

    /**
     * List of {@link MetricsCollector}s that is fixed collections of metrics counters or guages.
     */
    protected final List<MetricsCollector> collectors;

    /**
     * @see #initScheduling()
     */
    private ScheduledExecutorService executor;

    /**
     * Constructor of the scheduler. If <b>collectors</b> is null, then an empty list is
     * created. Start executor with initDelay and given monitoring period for collectors.
     * 
     * @param collectors
     *            {@link MetricsCollector}s that helps to obtain all metrics of the
     *            application. This list is fixed.
     * @param monitoringPeriod
     *            monitoring period in seconds per which service monitoring is reset.
     * @param initialDelayPeriod
     *            delay period in seconds before the first reset of the service monitoring
     *            (for early warm up).
     */
    public MetricsScheduler(List<MetricsCollector> collectors, int monitoringPeriod, int initialDelayPeriod) {
        this.collectors = collectors != null ? collectors : new ArrayList<>();
        this.monitoringPeriod = monitoringPeriod;
        this.initialDelayPeriod = initialDelayPeriod;
        startupTimestamp = System.currentTimeMillis();
        initScheduling();
    }

    public MetricsScheduler(List<MetricsCollector> collectors, int monitoringPeriod) {
        this(collectors, monitoringPeriod, INITIAL_DELAY_PERIOD);
    }

    public MetricsScheduler(List<MetricsCollector> collectors) {
        this(collectors, INITIAL_MONITORING_PERIOD, INITIAL_DELAY_PERIOD);
    }

    /**
     * Performs initialization and starting of the scheduling executor.
     */
    private synchronized void initScheduling() {
        executor = Executors.newSingleThreadScheduledExecutor();
        scheduleMonitoringPeriodMarkerAfterDelay();
    }

    /**
     * After the initial delay, launches monitoring and then starts the periodic marking.
     */
    private synchronized void scheduleMonitoringPeriodMarkerAfterDelay() {
        // This first task runs only once, after the initial delay. The periodic marker is
        // scheduled from inside it, so the first period mark comes one full period after
        // monitoring is launched.
        executor.schedule(() -> {
            launchMonitoring();
            scheduleMonitoringPeriodMarker();
        }, initialDelayPeriod, TimeUnit.SECONDS);
    }

    private synchronized void scheduleMonitoringPeriodMarker() {
        // Rate and first delay are both the period read at scheduling time. A later change takes
        // effect only through a rescheduling in setMonitoringPeriod. For example, with 300 s
        // periods and a 12 s delay, marks fall at 312 s, 612 s and so on.
        executor.scheduleAtFixedRate(() -> markMonitoringPeriod(), monitoringPeriod, monitoringPeriod, TimeUnit.SECONDS);
    }

    protected void finishMonitoring() {
        // Queued and periodic tasks are dropped and running ones are interrupted. The executor
        // cannot be reused afterwards, so a new one must be created before anything is scheduled
        // again.
        executor.shutdownNow();
    }

    /**
     * Launches metrics collectors for all monitoring workflow.
     */
    protected void launchMonitoring() {
        // The collectors are called in list order on the scheduler thread. An exception thrown
        // here stops the remaining collectors from being reached.
        for (MetricsCollector c : collectors) {
            c.launchMonitoring();
        }
    }

    /**
     * Marks monitoring period on all metrics collectors.
     */
    protected void markMonitoringPeriod() {
        for (MetricsCollector c : collectors) {
            c.markMonitoringPeriod();
        }
    }

    @Override
    public int getMonitoringPeriod() {
        return monitoringPeriod;
    }

    @Override
    public synchronized void setMonitoringPeriod(int monitoringPeriod) {
        // Setting the same value again does nothing. Any new value discards the old executor and
        // replays the whole startup sequence, including the initial delay and launchMonitoring,
        // before marking resumes.
        if (this.monitoringPeriod != monitoringPeriod) {
            finishMonitoring();
            this.monitoringPeriod = monitoringPeriod;
            initScheduling();
            logger.warn("Monitoring period changed to " + this.monitoringPeriod);
        }
    }

    @Override
    public String getStartupTimestamp() {
        // The text is produced with the JVM default time zone and the Date.toString format.
        return new Date(startupTimestamp).toString();
    }

    public int getInitialDelayPeriod() {
        return initialDelayPeriod;
    }

    public List<MetricsCollector> getCollectors() {
        return collectors;
    }
}
