/*
 * Holds a checked start and end timestamp pair, ordered by start then end, with equality and
 * hashing on both times. Instances are only made through newTimeWindow, so every window has both
 * times and an end at or after its start.
 */
package cern.accsoft.cals.extr.domain.core;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A period of time from a start to an end timestamp.
 */
public final class TimeWindow implements Serializable, Comparable<TimeWindow> {
    private static final long serialVersionUID = 1L;

    private final Timestamp startTime;
    private final Timestamp endTime;

    /**
     * Private, so every instance passes the checks in newTimeWindow.
     */
    private TimeWindow(final Timestamp startTime, final Timestamp endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * @throws IllegalArgumentException if a time is missing or the end is before the start
     */
    public static TimeWindow newTimeWindow(final Timestamp startTime, final Timestamp endTime) {
        if (startTime == null || endTime == null) {
            throw new IllegalArgumentException("A time window needs a start and an end time");
        }
        // A window whose end equals its start is allowed and covers a single instant.
        if (endTime.before(startTime)) {
            throw new IllegalArgumentException("Time window end " + endTime + " is before its start " + startTime);
        }
        return new TimeWindow(startTime, endTime);
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public boolean contains(final Timestamp time) {
        // Both ends are included. For a window from 10:00 to 12:00, both 10:00 and 12:00 are
        // contained, and 12:00:00.001 is not.
        return !time.before(startTime) && !time.after(endTime);
    }

    @Override
    public int compareTo(TimeWindow o) {
        // Windows with the same start are ordered by end, so the shorter one comes first.
        int c = startTime.compareTo(o.startTime);
        return c != 0 ? c : endTime.compareTo(o.endTime);
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, which keeps TreeSet ordering and equals consistent.
        return o instanceof TimeWindow && compareTo((TimeWindow) o) == 0;
    }

    @Override
    public int hashCode() {
        return startTime.hashCode() * 31 + endTime.hashCode();
    }

    @Override
    public String toString() {
        return "[" + startTime + " - " + endTime + "]";
    }
}
