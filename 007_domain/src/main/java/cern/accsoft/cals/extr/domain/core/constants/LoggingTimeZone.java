package cern.accsoft.cals.extr.domain.core.constants;

/**
 * The time zone in which logged timestamps are read and shown.
 */
public enum LoggingTimeZone {
    UTC_TIME,
    LOCAL_TIME;
}
