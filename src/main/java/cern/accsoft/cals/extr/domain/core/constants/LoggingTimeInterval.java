/*
 * Standard logging time scales, each pairing a display label returned by toString with a length in
 * milliseconds. getValues joins the constant names, not the labels, into one comma-separated
 * string.
 */
package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

/*
 * Enum defining the different standard logging time scales.
 */
public enum LoggingTimeInterval implements Serializable{

    SECOND("SECOND", 1 * 1000),

    MINUTE("MINUTE", 60 * 1000L),

    HOUR("HOUR", 60 * 60 * 1000L),

    DAY("DAY", 24 * 60 * 60 * 1000L),

    WEEK("WEEK", 7 * 24 * 60 * 60 * 1000L),

    MONTH("MONTH (30D)", 30 * 24 * 60 * 60 * 1000L),

    /**
     * Month and year have fixed lengths of 30 and 365 days; for example 365*24*60*60*1000L =
     * 31,536,000,000 ms, which fits only because the final factor is a long.
     */
    YEAR("YEAR (365D)", 365 * 24 * 60 * 60 * 1000L);

    long timeMs;
    String label = "";

    LoggingTimeInterval(String label, long timeMs) {
        this.timeMs = timeMs;
        this.label = label;
    }

    public long getTimeMs() {
        return timeMs;
    }

    public String toString() {
        return label;
    }

    public static String getValues() {
        StringBuffer s = new StringBuffer();

        for (LoggingTimeInterval sf : values()) {
            s.append(sf.name() + ",");
        }

        // Drops the comma left after the last name, giving SECOND,MINUTE,HOUR,DAY,WEEK,MONTH,YEAR.
        return s.substring(0, s.length() - 1);
    }

}
