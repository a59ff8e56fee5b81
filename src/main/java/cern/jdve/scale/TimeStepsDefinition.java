package cern.jdve.scale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Steps of a time scale: values count time units (milliseconds by default) from a start time
 * (the epoch by default), and labels show the date they stand for.
 */
public class TimeStepsDefinition extends DefaultStepsDefinition {
    /** The unit of the values of a time axis. */
    public enum TimeValueUnit {
        /**
         * Each constant holds how many milliseconds one unit is. Values are multiplied by it to
         * get milliseconds and divided by it to come back.
         */
        MILLISECONDS(1), SECONDS(1000);

        private final double millis;

        TimeValueUnit(double millis) {
            this.millis = millis;
        }

        public double toMilliseconds(double value) {
            return value * millis;
        }

        public double fromMilliseconds(double millisValue) {
            return millisValue / millis;
        }
    }

    private Date startTime = new Date(0);
    private TimeValueUnit timeValueUnit = TimeValueUnit.MILLISECONDS;
    /**
     * Labels show minutes at most. Seconds and milliseconds of a value are not shown unless
     * another format is set.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public Date getStartTime() {
        return startTime;
    }

    public TimeValueUnit getTimeValueUnit() {
        return timeValueUnit;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public String computeLabel(double value) {
        // The value is scaled to milliseconds and rounded to a whole millisecond before the start
        // time is added. With SECONDS, 90.5 gives 90500 ms after the start time.
        long millis = startTime.getTime() + Math.round(timeValueUnit.toMilliseconds(value));
        return dateFormat.format(new Date(millis));
    }
}
