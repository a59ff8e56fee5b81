/*
 * Keeps time windows in a sorted set together with their time zone. Windows are added one at a
 * time, and callers read them in start-then-end order.
 */
package cern.accsoft.cals.extr.domain.core;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Time windows in order of their start, with the time zone in which they were chosen.
 */
public class TimeWindowSet implements Iterable<TimeWindow>, Serializable {
    private static final long serialVersionUID = 1L;

    private final LoggingTimeZone timeZone;
    /**
     * Uses the TimeWindow ordering, so a window equal in start and end to one already present is
     * not added again. Overlapping windows are kept separately.
     */
    private final SortedSet<TimeWindow> windows = new TreeSet<TimeWindow>();

    public TimeWindowSet(final LoggingTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public LoggingTimeZone getTimeZone() {
        return timeZone;
    }

    public void addTimeWindow(final TimeWindow window) {
        windows.add(window);
    }

    public SortedSet<TimeWindow> getTimeWindows() {
        // The returned view is read-only and reflects later additions.
        return Collections.unmodifiableSortedSet(windows);
    }

    public int size() {
        return windows.size();
    }

    public boolean isEmpty() {
        return windows.isEmpty();
    }

    @Override
    public Iterator<TimeWindow> iterator() {
        // Goes through the read-only view, so calling remove on this iterator throws
        // UnsupportedOperationException.
        return getTimeWindows().iterator();
    }

    @Override
    public String toString() {
        return windows.toString();
    }
}
