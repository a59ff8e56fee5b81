package cern.accsoft.cals.extr.domain.util;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for formatting timestamps and dates.
 */
public class DateUtils
{
    private static final String INSTRUMENTATION_DATE_FORMAT_PATTERN = "yyMMdd HH:mm";
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String TIMESTAMP_FORMAT_PATTERN = DATE_FORMAT_PATTERN + ".SSS";

    /**
     * "GMT" has no daylight saving, so it behaves like UTC for formatting.
     */
    public static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("GMT");
    public static final TimeZone LOCAL_TIMEZONE = TimeZone.getTimeZone("Europe/Paris");

    private static final Logger LOGGER = LoggerFactory.getLogger(DateUtils.class);

    public static String formatTimestamp(final Timestamp timestamp, LoggingTimeZone timeZone)
    {
        // Any zone other than UTC_TIME is formatted as local time; a null timeZone throws
        // NullPointerException.
        return (timeZone.equals(LoggingTimeZone.UTC_TIME)) ? formatAsUTCTime(timestamp) : formatAsLocalTime(timestamp);
    }

    /**
     * Formats the given date as a local-time string.
     * 
     * @param date the date to format.
     * @return a local-time string.
     */
    public static String formatAsLocalDate(final Date date)
    {
        DateFormat dateFormat = getLocalTimeZoneDateFormat();
        return dateFormat.format(date);
    }

    /**
     * Formats the given timestamp as a local-time string.
     * 
     * @param time the time to format.
     * @return a local-time string, containing milliseconds.
     */
    public static String formatAsLocalTime(final Timestamp time)
    {
        DateFormat dateFormat = getLocalTimeZoneTimestampFormat();
        return dateFormat.format(time);
    }

    /**
     * Formats the given date as a UTC-time string.
     * 
     * @param date the date to format.
     * @return a UTC-time string.
     */
    public static String formatAsUTCDate(Date date)
    {
        DateFormat dateFormat = getUTCTimeZoneDateFormat();
        return dateFormat.format(date);
    }

    /**
     * Formats the given timestamp as a UTC-time string.
     * 
     * @param time the time to format.
     * @return a UTC-time string, containing milliseconds.
     */
    public static String formatAsUTCTime(Timestamp time)
    {
        DateFormat dateFormat = getUTCTimeZoneTimestampFormat();
        return dateFormat.format(time);
    }

    /**
     * Reformat to a short form usable in java-timing messages instrumentations for efficiency logging. To reduce the
     * length, seconds are removed and the year is shortened to two digits.
     * 
     * @param time the time to format.
     * @return an instrumentation-time string, without seconds.
     */
    public static String formatForInstrumentation(Timestamp time)
    {
        return getInstrumentationDateFormat().format(time);
    }

    private static DateFormat getDateFormat()
    {
        // Each call creates a new SimpleDateFormat because instances are not thread-safe and
        // cannot be shared across threads.
        return new SimpleDateFormat(DATE_FORMAT_PATTERN);
    }

    /**
     * Steps hour by hour from start to end in the JVM default time zone and records each instant
     * where the daylight-saving state flips.
     */
    public static List<Date> getDaylightSavingChanges(Date start,Date end)
    {
        List<Date> changesDST = new ArrayList<>(); // Holds the detected DST changes.

        Calendar startCal = new GregorianCalendar();
        Calendar endCal = new GregorianCalendar();
        startCal.setTime(start);
        endCal.setTime(end);

        // The calendar was created without a zone, so this is the JVM default zone, not
        // LOCAL_TIMEZONE.
        TimeZone tz = startCal.getTimeZone();

        LOGGER.info("TimeZone: " + tz.toString() );

        // Find out which DST we are in at the beginning.
        boolean inDST = tz.inDaylightTime(startCal.getTime());
        LOGGER.info(startCal.getTime() + " in DST: " + inDST );

        // Truncate to the full hour.
        startCal.set( Calendar.MINUTE, 0 );
        startCal.set( Calendar.SECOND, 0 );


        while(startCal.before( endCal ) )
        {
            // Checked after each step, so a change exactly at start is not reported; the last step
            // may go up to one hour past end.
            startCal.add( Calendar.HOUR_OF_DAY, 1 );

            // Did the state change?
            if( tz.inDaylightTime( startCal.getTime() ) != inDST )
            {
                LOGGER.info(startCal.getTime() + " DST Change");

                changesDST.add( startCal.getTime() );

                // Re-reads the state so the next flip is detected relative to the new state.
                inDST = tz.inDaylightTime( startCal.getTime() );
            }
        }

        return changesDST;
    }


    public static String getFormattedStamp(Timestamp timestamp, LoggingTimeZone timeZone)
    {
        String stamp = null;

        // Returns null and only logs when the timestamp is null or the zone is unsupported; it
        // never throws for those cases.
        if (timeZone.equals(LoggingTimeZone.LOCAL_TIME) && timestamp != null)
        {
            stamp = formatAsLocalTime(timestamp);
        }
        else if (timeZone.equals(LoggingTimeZone.UTC_TIME) && timestamp != null)
        {
            stamp = formatAsUTCTime(timestamp);
        }
        else if (timestamp == null)
        {
            LOGGER.error("Cannot format a null Timestamp!");
        }
        else
        {
            LOGGER.error("Unsupported timeZone for formatting: " + timeZone);
        }

        return stamp;
    }

    private static DateFormat getInstrumentationDateFormat()
    {
        return getInstrumentationFormat();
    }

    private static DateFormat getInstrumentationFormat()
    {
        return new SimpleDateFormat(INSTRUMENTATION_DATE_FORMAT_PATTERN);
    }

    /**
     * Gets the date format which represent both date- and time-information in local-time.
     * 
     * @return the date format.
     */
    private static DateFormat getLocalTimeZoneDateFormat()
    {
        DateFormat dateFormat = getDateFormat();
        dateFormat.setTimeZone(LOCAL_TIMEZONE);
        return dateFormat;
    }

    /**
     * Gets the timestamp format which represent both date-, time- and millisecond-information in local-time.
     * 
     * @return the timestamp format.
     */
    private static DateFormat getLocalTimeZoneTimestampFormat()
    {
        DateFormat dateFormat = getTimestampFormat();
        dateFormat.setTimeZone(LOCAL_TIMEZONE);
        return dateFormat;
    }

    /**
     * Gets the format for both date-, time- and millisecond-information.
     * 
     * @return the format.
     */
    private static DateFormat getTimestampFormat()
    {
        return new SimpleDateFormat(TIMESTAMP_FORMAT_PATTERN);
    }

    /**
     * Gets the date format which represent both date- and time-information in UTC-time.
     * 
     * @return the date format.
     */
    private static DateFormat getUTCTimeZoneDateFormat()
    {
        DateFormat dateFormat = getDateFormat();
        dateFormat.setTimeZone(UTC_TIMEZONE);
        return dateFormat;
    }

    /**
     * Gets the timestamp format which represent both date-, time- and millisecond-information in UTC-time.
     * 
     * @return the timestamp format.
     */
    private static DateFormat getUTCTimeZoneTimestampFormat()
    {
        DateFormat dateFormat = getTimestampFormat();
        dateFormat.setTimeZone(UTC_TIMEZONE);
        return dateFormat;
    }

    /**
     * Gets a new calendar using UTC time zone.
     * 
     * @return a new calendar.
     */
    public static Calendar newUTCCalendar()
    {
        return new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    }

}
