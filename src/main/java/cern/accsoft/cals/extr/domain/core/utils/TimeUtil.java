package cern.accsoft.cals.extr.domain.core.utils;

import cern.accsoft.commons.util.Assert;

import java.sql.Timestamp;

/**
 * A util class for checking and converting timestamps.
 * 
 */
public final class TimeUtil {

    /**
     * Not to be instantiated
     */
    private TimeUtil() {
        // nothing to do here.
    }

    /**
     * Checks if a timestamp is between to other timestamps. All boundries are inclusively.
     * 
     * @param timestampToCheck the timestamp to check.
     * @param fromStamp the lower boundry.
     * @param toStamp the upper boundry.
     * @return true if timestamp is between the given times (inclusive), false otherwise.
     */
    public static boolean isBetween(Timestamp timestampToCheck, Timestamp fromStamp, Timestamp toStamp) {
        // Both bounds must be non-null. A null bound gives false rather than an open end. The
        // upper bound is checked first, and the lower bound only if that passes.
        Assert.argNotNull(timestampToCheck, "timestampToCheck");

        boolean inBetween = false;
        if (toStamp != null) {
            inBetween = isBeforeOrEqual(timestampToCheck, toStamp);
        }
        if (inBetween) {
            if (fromStamp != null) {
                inBetween = isAfterOrEqual(timestampToCheck, fromStamp);
            } else {
                inBetween = false;
            }
        }
        return inBetween;
    }

    /**
     * Checks if a time follows (or is equal to) a given time stamp. If the boundry is null, then false is returned.
     * 
     * @param timestampToCheck the timestamp to check.
     * @param boundary the lower boundry.
     * @return true if timestamp follows after the given boundary, false otherwise.
     */
    public static boolean isAfterOrEqual(Timestamp timestampToCheck, Timestamp boundary) {
        Assert.argNotNull(timestampToCheck, "timestampToCheck");
        
        if (boundary != null) {
            // Timestamp equality and ordering include nanoseconds, so stamps that differ only in
            // nanos are not equal.
            return timestampToCheck.equals(boundary) || timestampToCheck.after(boundary);
        } else {
            return false;
        }
    }

    /**
     * Checks if a time precedes (or is equal to) a given time stamp. If the boundry is null, then false is returned.
     * 
     * @param timestampToCheck the timestamp to check.
     * @param boundary the upper boundry.
     * @return true if timestamp comes before the given boundary, false otherwise.
     */
    public static boolean isBeforeOrEqual(Timestamp timestampToCheck, Timestamp boundary) {
        Assert.argNotNull(timestampToCheck, "timestampToCheck");

        if (boundary != null) {
            return timestampToCheck.equals(boundary) || timestampToCheck.before(boundary);
        } else {
            return false;
        }
    }

    /**
     * Returns the given timestamp, capped at one minute before the given current time.
     */
    public static Timestamp getSafeTime(Timestamp timestampToCheck, long now) {
        Assert.argNotNull(timestampToCheck, "timestampToCheck");

        // The cap is now minus 60000 ms. For example, now = 1000000 gives 940000.
        Timestamp safeStamp = new Timestamp(now - 1 * 60 * 1000);
        // Only a stamp strictly after the cap is replaced. A stamp equal to it is returned as the
        // same instance.
        if (timestampToCheck.after(safeStamp)) {
            return safeStamp;
        }
        return timestampToCheck;
    }
}
