/*
 * Converts an Instant to a java.sql.Timestamp with millisecond precision, mapping null to null;
 * the class cannot be instantiated.
 */
package cern.lsa.domain.commons.util;

import java.sql.Timestamp;
import java.time.Instant;

public class TimeUtils {

    private TimeUtils() {
        throw new IllegalStateException("This class must not be instantiated!");
    }

    public static Timestamp convertToTimestamp(Instant instant) {
        return instant == null ? null : new Timestamp(instant.toEpochMilli());
    }
}
