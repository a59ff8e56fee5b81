// A small working replacement for a library the project uses but does not hold (cern.acet.metrics.jmx.gc).
package cern.acet.metrics.jmx.gc;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.openmbean.CompositeData;

import com.sun.management.GarbageCollectionNotificationInfo;

/**
 * Listens to the JVM's garbage collection notifications and keeps: the collections counted, the share of them that
 * left the heap more than 70% full (memory pressure), the heap used after the last one, and the share it freed.
 */
public class JmxNotifiedGcRatios implements JmxNotifiedGcRatiosMXBean {

    private static final double PRESSURE_LIMIT_PCT = 70.0;

    private final AtomicLong gcCount = new AtomicLong();
    private final AtomicLong pressureCount = new AtomicLong();
    private volatile double memUsedPct;
    private volatile double memFreedPct;

    public JmxNotifiedGcRatios() {
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            if (gc instanceof NotificationEmitter) {
                ((NotificationEmitter) gc).addNotificationListener((n, h) -> onNotification(n), null, null);
            }
        }
    }

    private void onNotification(Notification notification) {
        if (!GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION.equals(notification.getType())) {
            return;
        }
        GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo
                .from((CompositeData) notification.getUserData());
        long before = 0;
        long after = 0;
        long max = 0;
        for (MemoryUsage u : info.getGcInfo().getMemoryUsageBeforeGc().values()) {
            before += u.getUsed();
        }
        for (MemoryUsage u : info.getGcInfo().getMemoryUsageAfterGc().values()) {
            after += u.getUsed();
            max += Math.max(u.getMax(), u.getCommitted());
        }
        gcCount.incrementAndGet();
        memUsedPct = max > 0 ? 100.0 * after / max : 0;
        memFreedPct = before > 0 ? 100.0 * (before - after) / before : 0;
        if (memUsedPct > PRESSURE_LIMIT_PCT) {
            pressureCount.incrementAndGet();
        }
    }

    @Override
    public double getGcMemPressureCountPct() {
        long count = gcCount.get();
        return count == 0 ? 0 : 100.0 * pressureCount.get() / count;
    }

    @Override
    public double getMemUsedPct() {
        return memUsedPct;
    }

    @Override
    public double getMemFreedPct() {
        return memFreedPct;
    }

    @Override
    public long getGcTotalCount() {
        return gcCount.get();
    }
}
