/*
 * Describes a request for logged data of one device property. A builder collects the parameter
 * name, either a time window or a list of timestamps, optional fundamental IDs and numeric value
 * filters. build() copies the builder's fields into the specification and then runs validate(),
 * which checks the combination against the ResultType and, for LAST_DATA without times, fills in a
 * default one-year window ending at TimestampFactory.maxEndTime(). Each Filter checks its value
 * range and index ranges as it is set, so a bad filter fails when it is added, before build()
 * runs.
 */
package cern.accsoft.cals.extr.domain.service.spec;

import cern.accsoft.cals.extr.domain.core.constants.LoggingTimeInterval;
import cern.accsoft.cals.extr.domain.core.utils.ParameterValueUtils;
import cern.accsoft.cals.extr.domain.core.utils.TimeUtil;
import cern.accsoft.cals.extr.domain.util.TimestampFactory;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class allows to build a specification of a numeric parameter data request
 * 
 */
public final class ParameterValueSpecification implements Serializable {

    private static final long serialVersionUID = -8087603859015558387L;

    /**
     * Minimum array/matrix column or row index accepted in filters
     */
    public static final int MIN_ARRAY_INDEX = 1;

    /**
     * Maximum array/matrix column or row index accepted in filters
     */
    public static final int MAX_ARRAY_INDEX = 4200000;

    /**
     * validate() chooses which time, fundamental and filter rules apply from this value, and
     * getSortOrder() maps it to a sort direction.
     */
    public static enum ResultType {
        /**
         * Returns a dataset returned for a parameter.
         * 
         * <p>
         * Filtering options: parameter, time filter, [numeric filter]
         */
        DATASET,

        /**
         * Returns a dataset and the last dataset before the starting dataset.
         * 
         * <p>
         * Filtering options: parameter, time filter
         */
        DATASET_AND_LAST,

        /**
         * Returns a dataset if found in the specified interval. Otherwise, returns the last dataset before the <b>end
         * time</b> in an interval of the indicated length.
         * <p>
         * For example, get the dataset for the period of last year if available, otherwise get the dataset occurring
         * just before the end of the period
         * 
         * <p>
         * Filtering options: parameter, time filter
         */
        DATASET_OR_LASTDATA,

        /**
         * Returns the last known dataset anterior to the <b>end time</b> of the period specified.
         * 
         * <p>
         * Filtering options: parameter, time filter
         */
        LAST_DATA,

        /**
         * Returns the first known dataset posterior to the indicated time.
         * 
         * <p>
         * Filtering options: parameter, time filter
         */
        NEXT_DATA,
    }

    private final String deviceName;
    private final String propertyName;
    /**
     * Not final because validate() may set both bounds after construction when a LAST_DATA request
     * has no time range.
     */
    private Timestamp startTime;
    private Timestamp endTime;
    private final long[] fundamentalIDs;
    private final ResultType resultType;
    /**
     * Checked for null only when the result type is DATASET_OR_LASTDATA.
     */
    private final LoggingTimeInterval dataSetOrLastDataInterval;
    private final List<Timestamp> timestamps;

    /**
     * Refers to the same list object the builder appends to; the constructor does not copy it.
     */
    private final List<Filter> filters;

    public static ParameterValueSpecificationBuilder newBuilder(final ResultType resultType) {
        return new ParameterValueSpecificationBuilder(resultType);
    }

    /**
     * Starts a DATASET request on an explicit list of timestamps; validate() then forbids a time
     * range, fundamental IDs and value filters.
     */
    public static ParameterValueSpecificationBuilder newDataSet(final List<Timestamp> timestamps) {
        return new ParameterValueSpecificationBuilder(ResultType.DATASET, timestamps);
    }

    /**
     * Uses one year as the fallback interval, the same default the single-argument constructor
     * applies.
     */
    public static ParameterValueSpecificationBuilder newDataSetOrLastData() {
        return new ParameterValueSpecificationBuilder(ResultType.DATASET_OR_LASTDATA, LoggingTimeInterval.YEAR);
    }

    public static ParameterValueSpecificationBuilder newDataSetOrLastData(final LoggingTimeInterval interval) {
        return new ParameterValueSpecificationBuilder(ResultType.DATASET_OR_LASTDATA, interval);
    }

    public static class ParameterValueSpecificationBuilder {

        /**
         * Fields are package-private so the specification's constructor can read them directly;
         * all except resultType and filters stay null until set.
         */
        final ResultType resultType;
        String deviceName;
        String propertyName;
        Timestamp startTime;
        Timestamp endTime;
        List<Timestamp> timestamps;
        long[] fundamentalIDs;
        LoggingTimeInterval dataSetOrLastDataInterval;
        final List<Filter> filters = new ArrayList<>();

        /**
         * For DATASET_OR_LASTDATA the interval defaults to YEAR, so
         * newBuilder(DATASET_OR_LASTDATA) still passes the interval null check in validate().
         * Other types leave it null.
         */
        ParameterValueSpecificationBuilder(final ResultType resultType) {
            if (resultType == ResultType.DATASET_OR_LASTDATA) {
                this.dataSetOrLastDataInterval = LoggingTimeInterval.YEAR;
            }
            this.resultType = resultType;
        }

        /**
         * The interval is stored as given; a null here fails only later, in validate() during
         * build().
         */
        ParameterValueSpecificationBuilder(final ResultType resultType, final LoggingTimeInterval interval) {
            this.resultType = resultType;
            this.dataSetOrLastDataInterval = interval;
        }

        ParameterValueSpecificationBuilder(final ResultType resultType, final List<Timestamp> timestamps) {
            this.resultType = resultType;
            this.timestamps = timestamps;
        }

        public ParameterValueSpecificationBuilder withParameterName(final String deviceName,
                final String propertyName) {
            this.deviceName = deviceName;
            this.propertyName = propertyName;
            return this;
        }

        /**
         * Sets a single instant: start and end are the same value, which satisfies the
         * start-before-or-equal-end check.
         */
        public ParameterValueSpecificationBuilder withTimestamp(final Timestamp timestamp) {
            this.startTime = TimeUtil.getSafeTime(timestamp, System.currentTimeMillis());
            this.endTime = this.startTime;
            return this;
        }

        /**
         * Both bounds go through TimeUtil.getSafeTime with the current time in milliseconds as its
         * second argument. Ordering is checked only in build().
         */
        public ParameterValueSpecificationBuilder withTimeRange(final Timestamp startTimeUTC,
                final Timestamp endTimeUTC) {
            this.startTime = TimeUtil.getSafeTime(startTimeUTC, System.currentTimeMillis());
            this.endTime = TimeUtil.getSafeTime(endTimeUTC, System.currentTimeMillis());
            return this;
        }

        /**
         * End is start plus the length of LoggingTimeInterval.YEAR in milliseconds, so the window
         * opens at the given time.
         */
        public ParameterValueSpecificationBuilder fromTimeToNextYear(final Timestamp startTimeUTC) {
            Timestamp endTimeUTC = new Timestamp(startTimeUTC.getTime() + LoggingTimeInterval.YEAR.getTimeMs());
            return withTimeRange(startTimeUTC, endTimeUTC);
        }

        public ParameterValueSpecificationBuilder fromIntervalToNow(final LoggingTimeInterval interval) {
            // maxEndTime() is called twice, once for each bound. With an interval whose
            // getTimeMs() is 3,600,000, the start is that end time minus one hour.
            Timestamp startTimeUTC = new Timestamp(TimestampFactory.maxEndTime().getTime() - interval.getTimeMs());
            return withTimeRange(startTimeUTC, TimestampFactory.maxEndTime());
        }

        /**
         * Mirror of fromTimeToNextYear: the window closes at the given time and opens one YEAR
         * length earlier.
         */
        public ParameterValueSpecificationBuilder fromPreviousYearToTime(final Timestamp endTimeUTC) {
            Timestamp startTimeUTC = new Timestamp(endTimeUTC.getTime() - LoggingTimeInterval.YEAR.getTimeMs());
            return withTimeRange(startTimeUTC, endTimeUTC);
        }

        /**
         * For example, a start of 10:00 and an interval of 3,600,000 ms give a window from 10:00
         * to 11:00.
         */
        public ParameterValueSpecificationBuilder fromTimeToInterval(final Timestamp startTimeUTC,
                final LoggingTimeInterval interval) {
            Timestamp endTimeUTC = new Timestamp(startTimeUTC.getTime() + interval.getTimeMs());
            return withTimeRange(startTimeUTC, endTimeUTC);
        }

        /**
         * The start is derived by subtracting the interval length from the given end, so the
         * window closes at endTimeUTC.
         */
        public ParameterValueSpecificationBuilder fromIntervalToTime(final LoggingTimeInterval interval,
                final Timestamp endTimeUTC) {
            Timestamp startTimeUTC = new Timestamp(endTimeUTC.getTime() - interval.getTimeMs());
            return withTimeRange(startTimeUTC, endTimeUTC);
        }

        /**
         * The array is stored by reference. With a timestamp list, a non-null value makes build()
         * fail.
         */
        public ParameterValueSpecificationBuilder withFundamentalIDs(final long[] fundamentalIDs) {
            this.fundamentalIDs = fundamentalIDs;
            return this;
        }

        /**
         * Builds a scalar filter: only the name and value range are set, so all four row and
         * column indexes keep their default of 0.
         */
        public ParameterValueSpecificationBuilder withNumericFieldBetween(final String fieldName,
                final double minValue, final double maxValue) {
            Filter filter = new Filter();

            filter.setFieldName(fieldName);
            filter.setFieldValues(minValue, maxValue);

            this.filters.add(filter);

            return this;
        }

        public ParameterValueSpecificationBuilder withNumericArrayBetween(final String fieldName,
                final double minValue, final double maxValue) {

            // Covers every accepted column, from 1 to 4,200,000. Row indexes are not set and stay
            // 0.
            return this.withNumericArrayBetween(fieldName, minValue, maxValue, MIN_ARRAY_INDEX, MAX_ARRAY_INDEX);
        }

        /**
         * Each call adds one more Filter; the builder does not merge or deduplicate filters on the
         * same field.
         */
        public ParameterValueSpecificationBuilder withNumericArrayBetween(final String fieldName,
                final double minValue, final double maxValue, final int fromIndex, final int toIndex) {

            Filter filter = new Filter();

            filter.setFieldName(fieldName);
            filter.setFieldValues(minValue, maxValue);

            // Only columns are set for arrays. Row indexes stay 0, which tells an array filter
            // apart from a matrix filter with explicit rows.
            filter.setColIndexes(fromIndex, toIndex);

            this.filters.add(filter);

            return this;
        }

        public ParameterValueSpecificationBuilder withNumericMatrixBetween(final String fieldName,
                final double minValue, final double maxValue) {

            // Full row and column ranges, each from MIN_ARRAY_INDEX to MAX_ARRAY_INDEX.
            return this.withNumericMatrixBetween(fieldName, minValue, maxValue, MIN_ARRAY_INDEX, MAX_ARRAY_INDEX,
                    MIN_ARRAY_INDEX, MAX_ARRAY_INDEX);
        }

        public ParameterValueSpecificationBuilder withNumericMatrixBetween(final String fieldName,
                final double minValue, final double maxValue, final int fromColIndex, final int toColIndex) {

            // Restricts columns only; rows span the whole allowed range.
            return this.withNumericMatrixBetween(fieldName, minValue, maxValue, MIN_ARRAY_INDEX, MAX_ARRAY_INDEX,
                    fromColIndex, toColIndex);
        }

        public ParameterValueSpecificationBuilder withNumericMatrixBetween(final String fieldName,
                final double minValue, final double maxValue, final int fromRowIndex, final int toRowIndex,
                final int fromColIndex, final int toColIndex) {

            Filter filter = new Filter();

            filter.setFieldName(fieldName);
            filter.setFieldValues(minValue, maxValue);

            // Rows are checked before columns, so if both ranges are invalid the row error is the
            // one raised.
            filter.setRowIndexes(fromRowIndex, toRowIndex);
            filter.setColIndexes(fromColIndex, toColIndex);

            this.filters.add(filter);

            return this;
        }

        /**
         * The with/from methods do no cross-checks. validate() runs after construction, so an
         * invalid combination throws here and no specification is returned.
         */
        public ParameterValueSpecification build() {
            ParameterValueSpecification criteria = new ParameterValueSpecification(this);

            criteria.validate();

            return criteria;
        }
    }


    /**
     * Skips the check when start is null. Otherwise it requires start <= end, so equal bounds, as
     * set by withTimestamp, pass.
     */
    private void validTimeRange(final Timestamp startTimeUTC, final Timestamp endTimeUTC) {
        if (null != startTimeUTC) {
            Assert.isTrue(startTimeUTC.compareTo(endTimeUTC) <= 0, "Start time should be before or equal to end time");
        }
    }

    /**
     * For a DATASET specification built from a timestamp list, both bounds are null and this
     * returns false.
     */
    public boolean isDataSetWithTimeRange() {
        return startTime != null && endTime != null;
    }

    public boolean hasFilters() {
        return this.filters.size() > 0;
    }

    /**
     * Runs once, from build(). It may modify startTime and endTime for LAST_DATA, so it must run
     * before any getter is used.
     */
    private void validate() {
        Assert.argNotNull(this.resultType, "resultType");
        Assert.argHasText(this.deviceName, "deviceName");
        Assert.argHasText(this.propertyName, "propertyName");

        switch (resultType) {
        case DATASET:
            // A null or empty timestamp list falls back to requiring a time range. Only a
            // non-empty list selects the timestamp mode.
            if (null == timestamps || timestamps.size() == 0) {
                Assert.isTrue(this.startTime != null && this.endTime != null, "Time filter not specified");
                validTimeRange(this.startTime, this.endTime);
            } else {
                // Setting either bound together with a non-empty list is rejected, even if the
                // other bound is missing.
                if (this.startTime != null || this.endTime != null) {
                    throw new IllegalArgumentException("Either a time range or a List of timestamps can be specified");
                }
                Assert.isTrue(timestamps.size() > 0, "Time filter not specified");
                Assert.isTrue(this.fundamentalIDs == null, "Fundamental filtering not supported for list of timestamps");
                Assert.isTrue(filters.size() == 0, "Value filtering not supported for list of timestamps");
            }
            break;
        case LAST_DATA:
            // Only when both bounds are missing is a default window set: end = maxEndTime(), start
            // = end minus one YEAR length. When only one bound is set, it goes to validTimeRange
            // as is.
            if (this.startTime == null && this.endTime == null) {
                this.endTime = TimestampFactory.maxEndTime();
                this.startTime = new Timestamp(this.endTime.getTime() - LoggingTimeInterval.YEAR.getTimeMs());
            }
            validTimeRange(this.startTime, this.endTime);
            // LAST_DATA accepts fundamental IDs but no value filters.
            Assert.isTrue(this.filters.size() == 0, "Value filters for " + this.resultType + " not supported");
            break;
        case DATASET_AND_LAST:
        // DATASET_AND_LAST and NEXT_DATA share one rule set: both bounds are required, in order,
        // and no value filters are allowed.
        case NEXT_DATA:
            Assert.isTrue(this.startTime != null && this.endTime != null, "Time filter not specified");
            validTimeRange(this.startTime, this.endTime);
            Assert.isTrue(this.filters.size() == 0, "Value filters for " + this.resultType + " not supported");
            break;
        case DATASET_OR_LASTDATA:
            Assert.isTrue(this.startTime != null && this.endTime != null, "Time filter not specified");
            validTimeRange(this.startTime, this.endTime);

            // The interval is needed here, and newDataSetOrLastData and the DATASET_OR_LASTDATA
            // constructor default it to YEAR. Only an explicit null argument reaches this check as
            // null.
            Assert.argNotNull(this.dataSetOrLastDataInterval, "dataSetOrLastDataInterval");
            Assert.isTrue(this.filters.size() == 0, "Value filters for " + this.resultType + " not supported");
            break;
        }
    }

    /**
     * DATASET gives null (no ordering requested). Result types that look back from the end time
     * give DESC, and NEXT_DATA, which looks forward, gives ASC.
     */
    public ParameterValueUtils.SortOrder getSortOrder() {
        switch (resultType) {
        case DATASET:
            return null;
        case LAST_DATA:
        case DATASET_AND_LAST:
        case DATASET_OR_LASTDATA:
            return ParameterValueUtils.SortOrder.DESC;
        case NEXT_DATA:
            return ParameterValueUtils.SortOrder.ASC;
        default:
            return null;
        }
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    /**
     * Returns a new Timestamp built from the stored milliseconds, so callers cannot change the
     * stored bound through it.
     */
    public Timestamp getStartTime() {
        return new Timestamp(this.startTime.getTime());
    }

    public Timestamp getEndTime() {
        return new Timestamp(this.endTime.getTime());
    }

    /**
     * Returns the stored array itself, as passed to the builder.
     */
    public long[] getFundamentalIDs() {
        return this.fundamentalIDs;
    }

    public ResultType getResultType() {
        return this.resultType;
    }

    /**
     * The returned view wraps the stored list, so changes to the list passed to newDataSet still
     * show through it.
     */
    public List<Timestamp> getTimestamps() {
        return Collections.unmodifiableList(this.timestamps);
    }
    
    public LoggingTimeInterval getDataSetOrLastDataInterval() {
        return this.dataSetOrLastDataInterval;
    }

    /**
     * Read-only view over the same list the builder filled.
     */
    public List<Filter> getNumericFilters() {
        return Collections.unmodifiableList(this.filters);
    }

    /**
     * Package-private: instances are meant to be made through the builder's build(), which also
     * runs validate().
     */
    ParameterValueSpecification(final ParameterValueSpecificationBuilder builder) {
        this.deviceName = builder.deviceName;
        this.propertyName = builder.propertyName;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.filters = builder.filters;
        this.fundamentalIDs = builder.fundamentalIDs;
        this.resultType = builder.resultType;
        this.timestamps = builder.timestamps;
        this.dataSetOrLastDataInterval = builder.dataSetOrLastDataInterval;
    }

    /**
     * Contains a range of values for a numeric field, and the array/matrix row and column indexes.
     * 
     * The array and matrix builder methods without explicit indexes use MIN_ARRAY_INDEX and MAX_ARRAY_INDEX.
     * 
     */
    public static class Filter implements Serializable {

        /**
         * Fields are set only through package-private setters called from the builder's filter
         * methods, each of which validates its arguments.
         */
        private static final long serialVersionUID = -853661656909620342L;

        private String fieldName;
        private double fieldValueMin;
        private double fieldValueMax;

        private int fromRowIndex;
        private int toRowIndex;

        private int fromColIndex;
        private int toColIndex;

        public String getFieldName() {
            return this.fieldName;
        }

        void setFieldName(final String fieldName) {
            Assert.hasText(fieldName, "Field name cannot be empty");
            this.fieldName = fieldName;
        }

        public double getFieldValueMin() {
            return this.fieldValueMin;
        }

        /**
         * Equal bounds are accepted; for example min 5 and max 5 pass, while min 6 and max 5
         * throw.
         */
        void setFieldValues(final double fieldValueMin, final double fieldValueMax) {
            Assert.isTrue(fieldValueMin <= fieldValueMax, "Minimum value is smaller than maximum value");

            this.fieldValueMin = fieldValueMin;
            this.fieldValueMax = fieldValueMax;
        }

        public double getFieldValueMax() {
            return this.fieldValueMax;
        }

        public int getFromRowIndex() {
            return fromRowIndex;
        }

        /**
         * Checks bounds first, then order: (0, 10) fails the first check because 0 < 1, and (5, 3)
         * fails the second.
         */
        void setRowIndexes(final int fromRowIndex, final int toRowIndex) {
            Assert.isTrue(fromRowIndex >= MIN_ARRAY_INDEX && toRowIndex <= MAX_ARRAY_INDEX,
                    "Indexes need to be between " + MIN_ARRAY_INDEX + " and "
                    + MAX_ARRAY_INDEX);
            Assert.isTrue(fromRowIndex <= toRowIndex, "Minimum index is smaller than maximum index");

            this.fromRowIndex = fromRowIndex;
            this.toRowIndex = toRowIndex;
        }

        public int getToRowIndex() {
            return toRowIndex;
        }

        public int getFromColIndex() {
            return fromColIndex;
        }

        /**
         * Same rules as setRowIndexes; for example (1, 4200000) passes and (2, 4200001) fails the
         * bounds check.
         */
        void setColIndexes(final int fromColIndex, final int toColIndex) {
            Assert.isTrue(fromColIndex >= MIN_ARRAY_INDEX && toColIndex <= MAX_ARRAY_INDEX,
                    "Indexes need to be between " + MIN_ARRAY_INDEX + " and "
                    + MAX_ARRAY_INDEX);
            Assert.isTrue(fromColIndex <= toColIndex, "Minimum index is smaller than maximum index");

            this.fromColIndex = fromColIndex;
            this.toColIndex = toColIndex;
        }

        public int getToColIndex() {
            return toColIndex;
        }

        @Override
        public String toString() {
            // Prints each field on its own line using the platform line separator; unset indexes
            // appear as 0.
            return "Filter:" + System.getProperty("line.separator")
                    + "fieldName:" + this.fieldName + System.getProperty("line.separator")
                    + "fieldValueMin:" + this.fieldValueMin + System.getProperty("line.separator")
                    + "fieldValueMax:" + this.fieldValueMax + System.getProperty("line.separator")
                    + "fromRowIndex:" + this.fromRowIndex + System.getProperty("line.separator")
                    + "toRowIndex:" + this.toRowIndex + System.getProperty("line.separator")
                    + "fromColIndex:" + this.fromColIndex + System.getProperty("line.separator")
                    + "toColIndex:" + this.toColIndex + System.getProperty("line.separator");
        }
    }

    @Override
    public String toString() {
        // Null start and end times print as empty text. fundamentalIDs goes through
        // Arrays.toString, and filters are joined by commas using each Filter's multi-line
        // toString.
        return "ParameterValueSpecification:" + System.getProperty("line.separator")
                + "deviceName:" + this.deviceName + System.getProperty("line.separator")
                + "propertyName:" + this.propertyName + System.getProperty("line.separator")
                + "startTime:" + (this.startTime == null ? "" : this.startTime)
                + System.getProperty("line.separator")
                + "endTime:" + (this.endTime == null ? "" : this.endTime) + System.getProperty("line.separator")
                + "resultType:" + this.resultType + System.getProperty("line.separator")
                + "dataSetOrLastDataInterval:" + this.dataSetOrLastDataInterval + System.getProperty("line.separator")
                + "fundamentalIDs:" + Arrays.toString(this.fundamentalIDs) + System.getProperty("line.separator")
                + "timestamps:" + StringUtils.collectionToCommaDelimitedString(this.timestamps)
                + System.getProperty("line.separator")
                + "filters:[" + System.getProperty("line.separator")
                + StringUtils.collectionToCommaDelimitedString(this.filters) + "]"
                + System.getProperty("line.separator");
    }
}
