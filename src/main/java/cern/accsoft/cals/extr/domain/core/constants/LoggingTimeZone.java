package cern.accsoft.cals.extr.domain.core.constants;

import java.util.TimeZone;

/**
 * The time zone in which logged timestamps are read and shown.
 */
public enum LoggingTimeZone {
    UTC_TIME("UTC"),
    LOCAL_TIME("LT");

    private final String symbol;

    LoggingTimeZone(String symbol) {
        this.symbol = symbol;
    }

    /** Short name used in file names, e.g. "UTC". */
    public String getSymbol() {
        return symbol;
    }

    /** UTC, or the default time zone of this machine for local time. */
    public TimeZone getTimeZone() {
        // LOCAL_TIME follows this JVM's default zone, read on each call, so results differ between
        // machines with different defaults.
        return this == UTC_TIME ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
    }
}
