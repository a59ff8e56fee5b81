package cern.cmw.util;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers for showing times.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Writes a time difference such as "in 1d 2h 5m 3s" for a positive delta or "4m 0s ago" for a
     * negative one; leading units that are zero are left out.
     *
     * @param deltaMillis difference in milliseconds, negative for the past
     */
    public static String formatTimeDelta(long deltaMillis) {
        // Sub-second parts are dropped: 1999 gives "in 1s", -500 gives "0s ago", and 0 gives "in
        // 0s".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.abs(deltaMillis));
        final long days = seconds / 86400;
        // For 93784 seconds this gives 1 day, 2 hours, 3 minutes and 4 seconds, written "in 1d 2h
        // 3m 4s".
        final long hours = seconds / 3600 % 24;
        final long minutes = seconds / 60 % 60;
        seconds %= 60;
        final StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("d ");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("h ");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("m ");
        }
        sb.append(seconds).append('s');
        return deltaMillis < 0 ? sb.append(" ago").toString() : "in " + sb;
    }
}
