/*
 * Supplies named reference instants, each worked out afresh on every call from the current time in
 * the default time zone and rounded down to the start of the hour, day, month or year (NOW is not
 * rounded). The from method maps a display label back to its constant.
 */
package cern.accsoft.cals.extr.domain.core.snapshot;

import org.joda.time.DateTime;

/**
 * Base simple impls for {@link PriorTime}
 */
public enum SimplePriorTime implements PriorTime {

    /**
     * Now
     */
    NOW("Now") {
        public DateTime time() {
            return DateTime.now();
        }
    },
    
    /**
     * Start of the Hour
     */
    START_OF_HOUR("Start of hour") {
        public DateTime time() {
            // Rounding the hour-of-day field down drops the minutes, seconds and milliseconds, so
            // 14:37:12.500 becomes 14:00:00.000 on the same day.
            return DateTime.now().hourOfDay().roundFloorCopy();
        }
    },
    
    /**
     * Start of the day
     */
    START_OF_DAY("Start of day") {
        public DateTime time() {
            return DateTime.now().withTimeAtStartOfDay();
        }
    },
    
    /**
     * Start of month 
     */
    START_OF_MONTH("Start of month") {
        public DateTime time() {
            return DateTime.now().monthOfYear().roundFloorCopy();
        }
    },
    
    /**
     * Start of current year
     */
    START_OF_YEAR("Start of year") { 
        public DateTime time() {
            return DateTime.now().year().roundFloorCopy();
        }
    };
    
    
    private final String desc;
    
    private SimplePriorTime(String _desc) {
        this.desc = _desc;
    }
    
    public String description() {
        return this.desc;
    }

    
    /**
     * Matches the exact, case-sensitive label; an unknown or null label returns null, so callers
     * must check the result.
     */
    public static PriorTime from(String desc) {
       
        for (PriorTime pT : SimplePriorTime.values()) {
            if (pT.description().equals(desc)) {
                return pT;
            }
        }
        return null;
    }
    
    
    /**
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returning the label keeps from(c.toString()) equal to c for every constant.
        return this.description();
    }
    
}
