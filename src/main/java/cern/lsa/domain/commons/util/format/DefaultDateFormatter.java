/*
 * Converts dates to and from the FORMAT text pattern through one shared SimpleDateFormat. Both
 * methods synchronize on the class because that formatter is not thread-safe.
 */
package cern.lsa.domain.commons.util.format;

import cern.accsoft.commons.util.Assert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DefaultDateFormatter {

    public static final String FORMAT = "dd-MM-yyyy HH:mm:ss";
    private static final DateFormat FORMATTER = new SimpleDateFormat(FORMAT);

    private DefaultDateFormatter() {
    }

    public static synchronized String format(final Date date) {
        Assert.argNotNull(date, "date");
        return FORMATTER.format(date);
    }

    public static synchronized Date parse(final String formattedDate) {
        try {
            return FORMATTER.parse(formattedDate);
        } catch (ParseException e) {
            // Unparseable text surfaces as an unchecked IllegalArgumentException that wraps the
            // ParseException.
            throw new IllegalArgumentException(e);
        }
    }

}
