package cern.accsoft.cals.extr.domain.util;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeZone;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for parsing time window introduced by user and creating a timestamp.
 * It automatically completes input given to year, month, day, hour or second precision
 * to the yyyy-MM-dd HH:mm:ss.SSS pattern.
 */
public class TimestampFactory
{
    private static final String TIMESTAMP_FORMAT_PATTERN = DateUtils.DATE_FORMAT_PATTERN + ".SSS";

    private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("GMT");
    private static final TimeZone LOCAL_TIMEZONE = TimeZone.getTimeZone("Europe/Paris");

    private static final Logger LOGGER = LoggerFactory.getLogger(TimestampFactory.class);

    /**
     * Checks the format pattern of a passed timestamp
     *
     * @param sIn The Input string with formated timestamp
     * @return a properly formatted TIMESTAMP_FORMAT_PATTERN
     */
    private static String checkFormatPattern(String sIn)
    {
        // also allow the ISO 8601 'T' separator between date and time
        String s;
        // Replaces every 'T', not just the separator; lengths below are measured after the
        // replacement.
        s = sIn.replace("T", " ");
        // Input is dispatched purely by length and the contents are not checked here; for example
        // "2010-08" (7) becomes "2010-08-01 00:00:00.000".
        if (s.length() == 4)
        {
            return s + "-01-01 00:00:00.000";  // Year as YYYY
        }
        else if (s.length() == 7)
        {
            return s + "-01 00:00:00.000"; // Month as YYYY-MM
        }
        else if (s.length() == 10)
        {
            return s + " 00:00:00.000";   // day as YYYY-MM-DD
        }
        else if (s.length() == 13)
        {
            return s + ":00:00.000";   // hour as YYYY-MM-DD hours
        }
        else if (s.length() == 19)
        {
            return s + ".000"; //seconds as YYYY-MM-DD HH:MM:SS
        }
        else if (s.length() == 23)
        {
            return s;   // full pattern with milliseconds
        }
        else
        {
            // Lengths such as 16 ("yyyy-MM-dd HH:mm") are rejected, not completed.
            throw new IllegalArgumentException("Timestamp format must be: " + TIMESTAMP_FORMAT_PATTERN + " , but was given: " + s);
        }
    }

    /**
     * Generates a java timestamp from ISO Calendar timestamp string, with automatic complete.
     *
     * @param uTCTimestampAsISOString a timestamp entered as String
     * @return a Timestamp
     * @throws RuntimeException when not able to parse
     */
    public static Timestamp parseUTCTimestamp(String uTCTimestampAsISOString)
    {
        Timestamp t = null;
        try
        {
            t = new Timestamp(getUTCTimeZoneTimestampFormat().
                    parse(checkFormatPattern(uTCTimestampAsISOString)).getTime());
        }
        catch (ParseException e)
        {
            // UTC parsing fails loudly, unlike parseLocalTimestamp, which returns null.
            throw new RuntimeException(e);
        }
        return t;
    }

    /**
     * Generates a java TimeStamp from a ISO Calendar date string.
     *
     * @param localTimestampAsISOString a timestamp entered as String
     * @return a Timestamp, null when not able to parse
     */
    public static Timestamp parseLocalTimestamp(String localTimestampAsISOString)
    {
        Timestamp t = null;
        try
        {
            t = new Timestamp(getLocalTimeZoneTimestampFormat().
                    parse(checkFormatPattern(localTimestampAsISOString)).getTime());
        }
        catch (ParseException e)
        {
            // Prints the trace and returns null, so callers must handle a null result.
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Parses a timestamp string expressed in the given time zone.
     * @param timestampAsISOString timestamp expressed as string
     * @param timeZone timescale
     * @return A Timestamp
     */
    public static Timestamp parseTimestamp(String  timestampAsISOString, LoggingTimeZone timeZone)
    {
        // Any zone other than UTC_TIME is parsed as local time.
        return (timeZone.equals(LoggingTimeZone.UTC_TIME))
                ? parseUTCTimestamp(timestampAsISOString)
                : parseLocalTimestamp(timestampAsISOString);
    }

    /**
     * return a java current Timestamp.
     */
    public static Timestamp getCurrentTime()
    {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Creates a Timestamp with a given offset from current time.
     *
     * @param unit         integer offset, in multiples of timeInterval
     * @param timeInterval LoggingTimeInterval of one unit; null returns the current time
     * @return a Timestamp
     */
    public static Timestamp getTimeOffset(int unit, LoggingTimeInterval timeInterval)
    {
        if (timeInterval != null)
        {
            // unit times getTimeMs() is computed in long if getTimeMs() returns long; a negative
            // unit moves into the past.
            return new Timestamp(System.currentTimeMillis() + unit * timeInterval.getTimeMs());
        }
        else
        {
            return getCurrentTime();
        }
    }


    /**
     * Gets the maximum end time for variable queries.
     *
     * @return a timestamp representing a date, which is defined as follows: (now - 1 minute).
     */
    public static Timestamp maxEndTime()
    {
        // One minute before now.
        return getTimeOffset(-1, LoggingTimeInterval.MINUTE);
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

    public static void main(String[] args)
    {
        test();
    }

    private static void test()
    {
        Timestamp localTime = parseLocalTimestamp("2010-08-31 14:41:00");
        Timestamp localTime2 = new Timestamp(System.currentTimeMillis());
        Timestamp localTime3 = getTimeOffset(365, LoggingTimeInterval.DAY);

        System.out.println("localTime" + DateUtils.formatAsLocalTime(localTime));
        System.out.println("localTime2" + DateUtils.formatAsLocalTime(localTime2));
        System.out.println("localTime3" + DateUtils.formatAsLocalTime(localTime3));

        String timestampAsISOString = "2010-08-12 11:34:17.664";
        System.out.println(parseUTCTimestamp(timestampAsISOString));
        System.out.println(parseLocalTimestamp(timestampAsISOString));

        Timestamp endTime = new Timestamp(System.currentTimeMillis());
        System.out.println("Local Time Formatted As Local Time             : " + DateUtils.formatAsLocalTime(endTime));
        System.out.println("Local Time Formatted As UTC Time               : " + DateUtils.formatAsUTCTime(endTime));

        System.out.println();
        System.out.println();

        Timestamp t = null;
        DateFormat dateFormat = getUTCTimeZoneTimestampFormat();
        try
        {
            t = new Timestamp(dateFormat.parse("2007-08-23 08:31:35.070").getTime());
        }
        catch (ParseException e)
        {
            LOGGER.error("Failed to convertLocalTime");
        }
        System.out.println("UTC Time Converted to Local Time and toString()                   : " + t.toString());
        System.out.println("UTC Time Converted to Local Time and Formatted As Local Time      : " + DateUtils.formatAsLocalTime(t));
        System.out.println("UTC Time Converted to Local Time and Formatted As UTC Time        : " + DateUtils.formatAsUTCTime(t));
    }
}
