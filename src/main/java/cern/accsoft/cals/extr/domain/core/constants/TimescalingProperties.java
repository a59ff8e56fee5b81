/*
 * Holds validated fixed-interval scaling settings: an algorithm, a positive count and a time
 * interval. The settings convert to a comma-separated stored form and back. Instances come only
 * from getTimeScaleProperties, which valueOf also uses, so a parsed value passes the same checks.
 * equals, hashCode and toDBString all rely on the same three fields.
 */
package cern.accsoft.cals.extr.domain.core.constants;

import java.io.Serializable;

/**
 * How data is scaled to fixed intervals: the algorithm, and intervals of scaleSize times the time
 * interval.
 */
public final class TimescalingProperties implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Used both to write and to split the stored form, so neither field name may contain it.
     */
    private static final String SEPARATOR = ",";

    private final ScaleAlgorithm scaleAlgorithm;
    private final short scaleSize;
    private final LoggingTimeInterval timeInterval;

    private TimescalingProperties(ScaleAlgorithm scaleAlgorithm, short scaleSize, LoggingTimeInterval timeInterval) {
        this.scaleAlgorithm = scaleAlgorithm;
        this.scaleSize = scaleSize;
        this.timeInterval = timeInterval;
    }

    public static TimescalingProperties getTimeScaleProperties(ScaleAlgorithm algorithm, short scaleSize,
            LoggingTimeInterval timeInterval) {
        // Rejects a zero or negative size as well as a missing algorithm or interval.
        if (algorithm == null || timeInterval == null || scaleSize <= 0) {
            throw new IllegalArgumentException("Timescaling needs an algorithm, a positive size and an interval");
        }
        return new TimescalingProperties(algorithm, scaleSize, timeInterval);
    }

    public ScaleAlgorithm getScaleAlgorithm() {
        return scaleAlgorithm;
    }

    public short getScaleSize() {
        return scaleSize;
    }

    public LoggingTimeInterval getTimeInterval() {
        return timeInterval;
    }

    /** Length of one scaling interval in milliseconds. */
    public long getTimeMs() {
        // For example, a size of 5 with an interval of 60000 ms gives 300000 ms.
        return scaleSize * timeInterval.getTimeMs();
    }

    /** Length of one scaling interval in seconds. */
    public long getNumberOfSecondsInInterval() {
        // Integer division drops any remainder, so an interval of 1500 ms gives 1 second.
        return getTimeMs() / 1000;
    }

    /** The stored form, e.g. "AVG,5,MINUTE", which valueOf reads back. */
    public String toDBString() {
        return scaleAlgorithm.name() + SEPARATOR + scaleSize + SEPARATOR + timeInterval.name();
    }

    public static TimescalingProperties valueOf(String dbString) {
        String[] parts = dbString.split(SEPARATOR);
        // Any other number of parts is rejected. Lone empty trailing parts are dropped by split,
        // so a string ending in the separator counts fewer parts.
        if (parts.length != 3) {
            throw new IllegalArgumentException("Not a timescaling description: " + dbString);
        }
        // Parts are trimmed before parsing. A non-numeric size throws NumberFormatException, an
        // unknown name throws IllegalArgumentException, and a size of 0 is rejected by the
        // factory.
        return getTimeScaleProperties(ScaleAlgorithm.valueOf(parts[0].trim()), Short.parseShort(parts[1].trim()),
                LoggingTimeInterval.valueOf(parts[2].trim()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimescalingProperties)) {
            return false;
        }
        TimescalingProperties p = (TimescalingProperties) o;
        // All three fields are compared, the enum fields by reference.
        return scaleAlgorithm == p.scaleAlgorithm && scaleSize == p.scaleSize && timeInterval == p.timeInterval;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal instances hash alike.
        return toDBString().hashCode();
    }

    @Override
    public String toString() {
        return scaleAlgorithm + " every " + scaleSize + " " + timeInterval;
    }
}
