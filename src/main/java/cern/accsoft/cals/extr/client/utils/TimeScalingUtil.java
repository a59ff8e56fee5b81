package cern.accsoft.cals.extr.client.utils;

import cern.accsoft.cals.extr.domain.core.constants.TimescalingProperties;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesDataSet;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.FundamentalData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericLongData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.NumericStatusData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.StringData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.TimeseriesDataSetImpl;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericDoubleData;
import cern.accsoft.cals.extr.domain.core.timeseriesdata.spi.VectorNumericLongData;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.util.TimeseriesAccessConstants;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.ListIterator;

/**
 * Utility class that defines the different timescaling methods according to the InterpolationType. Timestamps coming in
 * the parameters and returned MUST be in milliseconds
 * 
 * 
 */
class TimeScalingUtil {

    /**
     * All timestamps handled in this class are in milliseconds. Every helper below reads one
     * shared ListIterator over source data that must be sorted by ascending stamp, and each helper
     * leaves the cursor where the next grid point should start reading.
     */
    public static final int RESULT_SCALE = 20;
    public static final int DIVISION_SCALE = 40;

    /*
     * Timescaling methods for populated variables with data
     */

    /**
     * Timescaling for Fundamental
     * 
     */
    static TimeseriesDataSet timescaleFundamental(Variable variable, TimeseriesDataSet srcData,
            Timestamp desiredStartTime, Timestamp desiredEndTime, TimescalingProperties timescaleProperties)
            throws DataAccessException {

        // currentTime will be used as index to identify at any moment which time stamp we are timescaling.
        Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
        // Instance of result of the timescaling.
        TimeseriesDataSet resDataSet = new TimeseriesDataSetImpl();
        TimeseriesData resData = null;

        // A null source gives an empty result set. The algorithm is not checked in that case, so
        // no exception is raised.
        if (srcData != null) {
            ListIterator<TimeseriesData> srcDataIt = srcData.listIterator();
            // Navigate time range
            while (!currentTime.after(desiredEndTime)) {

                // Create a replica of currentTime to avoid problems
                Timestamp intermediateTime = new Timestamp(currentTime.getTime());

                // The unsupported-algorithm exception is only thrown if the loop runs at least
                // once, that is when desiredStartTime is not after desiredEndTime.
                switch (timescaleProperties.getScaleAlgorithm()) {
                // Preserve values
                case REPEAT:
                    // The grid is inclusive at both ends and advances by getTimeMs(), which must
                    // be positive for the loop to end. For example, start 0, end 100 and step 25
                    // give points 0, 25, 50, 75 and 100, five in all.
                    FundamentalData data = timescaleFundamentalREPEAT(srcDataIt, intermediateTime);
                    resDataSet.addTimeSeriesData(data);

                    // Next value of the result
                    currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT,
                            timescaleProperties.getScaleAlgorithm() + " is not supported for Fundamental variables");
                }
            }
            return resDataSet;
        }

        return resDataSet;
    }

    /**
     * Timescaling for String
     */
    static TimeseriesDataSet timescaleString(TimeseriesDataSet srcData, Timestamp desiredStartTime,
            Timestamp desiredEndTime, TimescalingProperties timescaleProperties) throws DataAccessException {

        // currentTime will be used as index to identify at any moment which time stamp we are timescaling.
        Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
        // Instance of result of the timescaling.
        TimeseriesDataSet resDataSet = new TimeseriesDataSetImpl();
        TimeseriesData resData = null;

        // A null source gives an empty result set, and the algorithm is not checked.
        if (srcData != null) {
            ListIterator<TimeseriesData> srcDataIt = srcData.listIterator();
            // Navigate time range
            while (!currentTime.after(desiredEndTime)) {

                // Create a replica of currentTime to avoid problems
                Timestamp intermediateTime = new Timestamp(currentTime.getTime());

                switch (timescaleProperties.getScaleAlgorithm()) {
                // Preserve values
                case REPEAT:
                    // The stamp is a copy because currentTime is advanced in place with setTime.
                    // Sharing that object would shift the stamps of results already stored.
                    StringData data = timescaleStringREPEAT(srcDataIt, intermediateTime);
                    resDataSet.addTimeSeriesData(data);

                    // Next value of the result
                    currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, timescaleProperties.getScaleAlgorithm()
                            + " is not supported for String variables");
                }
            }
            return resDataSet;
        }

        return resDataSet;
    }

    /**
     * Timescaling for VECTORNUMERIC
     */
    static TimeseriesDataSet timescaleVectorNumeric(Variable variable, TimeseriesDataSet srcData,
            Timestamp desiredStartTime, Timestamp desiredEndTime, TimescalingProperties timescaleProperties)
            throws DataAccessException {

        // currentTime will be used as index to identify at any moment which time stamp we are timescaling.
        Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
        // Instance of result of the timescaling.
        TimeseriesDataSet resDataSet = new TimeseriesDataSetImpl();
        TimeseriesData resData = null;

        if (srcData != null) {
            ListIterator<TimeseriesData> srcDataIt = srcData.listIterator();
            // Navigate time range
            while (!currentTime.after(desiredEndTime)) {

                // Create a replica of currentTime to avoid problems
                Timestamp intermediateTime = new Timestamp(currentTime.getTime());

                // Only REPEAT is accepted. An element type that is neither double nor long raises
                // the shared VARIABLE_TYPE_EXCEPTION.
                switch (timescaleProperties.getScaleAlgorithm()) {
                // Preserve values
                case REPEAT:
                    VectorNumericData data;
                    if (variable.isDouble()) {
                        data = timescaleVectorNumericDoubleREPEAT(srcDataIt, intermediateTime);
                    } else if (variable.isLong()) {
                        data = timescaleVectorNumericLongREPEAT(srcDataIt, intermediateTime);
                    } else {
                        throw TimeseriesAccessConstants.VARIABLE_TYPE_EXCEPTION;
                    }
                    resDataSet.addTimeSeriesData(data);

                    // Next value of the result
                    currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, timescaleProperties.getScaleAlgorithm()
                            + " is not supported for Vector Numeric variables");
                }
            }
            return resDataSet;
        }

        return resDataSet;
    }

    /**
     * Timescaling for NumericStatus
     */
    static TimeseriesDataSet timescaleNumericStatus(TimeseriesDataSet srcData, Timestamp desiredStartTime,
            Timestamp desiredEndTime, TimescalingProperties timescaleProperties) throws DataAccessException {

        // currentTime will be used as index to identify at any moment which time stamp we are timescaling.
        Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
        // Instance of result of the timescaling.
        TimeseriesDataSet resDataSet = new TimeseriesDataSetImpl();
        TimeseriesData resData = null;

        if (srcData != null) {
            ListIterator<TimeseriesData> srcDataIt = srcData.listIterator();
            // Navigate time range
            while (!currentTime.after(desiredEndTime)) {

                // Create a replica of currentTime to avoid problems
                Timestamp intermediateTime = new Timestamp(currentTime.getTime());

                // Only REPEAT is accepted. Value and status are repeated together from the same
                // source sample.
                switch (timescaleProperties.getScaleAlgorithm()) {
                // Preserve values
                case REPEAT:
                    NumericStatusData data = timescaleNumericStatusREPEAT(srcDataIt,
                            intermediateTime);
                    resDataSet.addTimeSeriesData(data);

                    // Next value of the result
                    currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
                    break;
                default:
                    throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, timescaleProperties.getScaleAlgorithm()
                            + " is not supported for Numeric Status variables");
                }
            }
            return resDataSet;
        }

        return resDataSet;
    }

    /**
     * Timescaling for Numeric (Double and Long)
     * 
     */
    static TimeseriesDataSet timescaleNumeric(Variable variable, TimeseriesDataSet srcData,
            Timestamp desiredStartTime, Timestamp desiredEndTime, TimescalingProperties timescaleProperties)
            throws DataAccessException {

        // currentTime will be used as index to identify at any moment which time stamp we are timescaling.
        Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
        // Instance of result of the timescaling.
        TimeseriesDataSet resDataSet = new TimeseriesDataSetImpl();
        NumericData data = null;

        // A null source gives an empty result set.
        if (srcData != null) {
            ListIterator<TimeseriesData> srcDataIt = srcData.listIterator();
            // Navigate time range
            while (!currentTime.after(desiredEndTime)) {

                // Create a replica of currentTime to avoid problems
                Timestamp intermediateTime = new Timestamp(currentTime.getTime());

                // One result is added per grid point. Every branch reuses srcDataIt, so the source
                // is walked once across the whole range instead of being rescanned for each point.
                switch (timescaleProperties.getScaleAlgorithm()) {

                case REPEAT:
                    if (variable.isDouble()) {
                        data = timescaleNumericDoubleREPEAT(srcDataIt, intermediateTime);
                    } else if (variable.isLong()) {
                        data = timescaleNumericLongREPEAT(srcDataIt, intermediateTime);
                    } else {
                        throw TimeseriesAccessConstants.VARIABLE_TYPE_EXCEPTION;
                    }
                    break;
                case SUM:
                    if (variable.isDouble()) {
                        data = timescaleNumericDoubleSUM(srcDataIt, intermediateTime, timescaleProperties);
                    } else if (variable.isLong()) {
                        data = timescaleNumericLongSUM(srcDataIt, intermediateTime, timescaleProperties);
                    } else {
                        throw TimeseriesAccessConstants.VARIABLE_TYPE_EXCEPTION;
                    }
                    break;
                case AVG:
                    // AVG, MIN, MAX and COUNT always produce double results, whatever the variable
                    // type.
                    data = timescaleNumericAVG(srcDataIt, intermediateTime, timescaleProperties);
                    break;
                case MIN:
                    data = timescaleNumericMIN(srcDataIt, intermediateTime, timescaleProperties);
                    break;
                case MAX:
                    data = timescaleNumericMAX(srcDataIt, intermediateTime, timescaleProperties);
                    break;
                case INTERPOLATE:
                    // INTERPOLATE always produces double results, whatever the variable type.
                    data = timescaleNumericInterpolate(srcDataIt, intermediateTime);
                    break;
                case COUNT:
                    data = timescaleNumericCOUNT(srcDataIt, intermediateTime, timescaleProperties);
                    break;
                default:
                    // Do nothing
                    break;
                }

                resDataSet.addTimeSeriesData(data);

                // Next value of the result
                currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
            }
            return resDataSet;
        }
        return resDataSet;
    }

    /*
     * Specific timescaling methods.
     */

    /**
     * Sum values of precedent numeric values to currentTime within the range defined by timeFrame tag.
     */
    private static NumericData timescaleNumericDoubleSUM(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {
        // Ignore NaN values by default
        double result = Double.NaN;
        NumericData data = null;

        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

        // The window is every not-yet-consumed sample stamped before currentTime + timeMs. On the
        // first grid point this also takes in samples before desiredStartTime. The result is NaN
        // when the window is empty. It is 0 when the window holds only null values, because the
        // NaN is replaced before the null check.
        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextTime)) {
                // fill a value in case we have at least 1 value contributing to the sum avoiding NaN
                if (Double.isNaN(result)) {
                    result = 0;
                }
                if (!data.isNullValue()) {
                    result += data.getDoubleValue();
                }
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    return new NumericDoubleData(currentTime, result);
                }
                data = (NumericData) srcDataIt.next();
            }
            // This steps back over the first sample at or after nextTime, so that sample is read
            // again by the next grid point and is counted exactly once.
            srcDataIt.previous();
        }
        return new NumericDoubleData(currentTime, result);
    }

    /**
     * Sum values of precedent values to currentTime within the range defined by timeFrame tag.
     */
    private static NumericData timescaleNumericLongSUM(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {
        // Unlike the double version, an empty window gives 0 rather than NaN. getLongValue is
        // added for every sample, with no null check.
        long result = 0;
        NumericData data = null;
        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextTime)) {

                result += data.getLongValue();
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    return new NumericLongData(currentTime, result);
                }
                data = (NumericData) srcDataIt.next();
            }
            // This pushes back the first sample outside the window, so the next grid point starts
            // with it.
            srcDataIt.previous();
        }

        return new NumericLongData(currentTime, result);
    }

    /**
     * Timestamp of currentValue corresponds to currentTime, value of currentValue is a result of averaging all precedent
     * values of the original variable with next timestamp.
     * 
     * 
     */
    private static NumericData timescaleNumericAVG(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {
        // Ignore NaN values by default
        double result = Double.NaN;
        NumericData data = null;

        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

        // count includes null samples, while the sum skips them. For example, values 4, null and 2
        // give 6 / 3 = 2.
        int count = 0;

        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextTime)) {
                // fill a value in case we have at least 1 value contributing to the sum avoiding NaN
                if (Double.isNaN(result)) {
                    result = 0;
                }
                // increase count
                count++;
                if (!data.isNullValue()) {
                    result += data.getDoubleValue();
                }
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    // This is the same division as below, done here because the iterator is
                    // exhausted and there is no overshoot sample to push back.
                    result = result / count;
                    return new NumericDoubleData(currentTime, result);
                }
                data = (NumericData) srcDataIt.next();
            }
            srcDataIt.previous();
        }
        // The guard keeps an empty window at NaN instead of computing NaN / 0.
        if (count > 0) {
            result = result / count;
        }
        return new NumericDoubleData(currentTime, result);
    }

    /**
     * Counts the number of values contributing to each timestamp
     */
    private static NumericData timescaleNumericCOUNT(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {

        // Every sample in the window is counted, null values included. The count is returned as a
        // double.
        int count = 0;
        NumericData data = null;

        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());
        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextTime)) {
                count++;
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    return new NumericDoubleData(currentTime, (double) count);
                }
                data = (NumericData) srcDataIt.next();
            }
            // This pushes back the first sample at or after nextTime for the next grid point.
            srcDataIt.previous();
        }
        return new NumericDoubleData(currentTime, (double) count);
    }

    /**
     * Finds the minimum of all the values with timestamps smaller than next point
     */
    private static NumericData timescaleNumericMIN(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {
        // Ignore NaN values by default
        double result = Double.NaN;
        NumericData data = null;

        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextLocalTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextLocalTime)) {
                // Null samples are skipped. NaN stays as the result only if no non-null sample
                // falls in the window.
                if (!data.isNullValue()) {
                    if (Double.isNaN(result)) {
                        // the initial value
                        result = data.getDoubleValue();
                    } else {
                        result = Math.min(data.getDoubleValue(), result);
                    }
                }
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    return new NumericDoubleData(currentTime, result);
                }
                data = (NumericData) srcDataIt.next();
            }
            srcDataIt.previous();
        }
        return new NumericDoubleData(currentTime, result);
    }

    /**
     * Finds the maximum of all the values with timestamps smaller than next point
     */
    private static NumericData timescaleNumericMAX(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime,
            TimescalingProperties timescaleProperties) {
        // Ignore NaN values by default
        double result = Double.NaN;
        NumericData data = null;

        // TimePoint corresponding to the currentTime that marks the limit of time for which the values are sum
        Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

        if (srcDataIt.hasNext()) {
            data = (NumericData) srcDataIt.next();
            // Navigate between the elements of the List and get previous values to currentValue by defect:
            while (data.getStamp().before(nextTime)) {
                // Null samples are skipped. NaN stays as the result only if no non-null sample
                // falls in the window.
                if (!data.isNullValue()) {
                    if (Double.isNaN(result)) {
                        // the initial value
                        result = data.getDoubleValue();
                    } else {
                        result = Math.max(data.getDoubleValue(), result);
                    }
                }
                // last element of the list
                if (!srcDataIt.hasNext()) {
                    return new NumericDoubleData(currentTime, result);
                }
                data = (NumericData) srcDataIt.next();
            }
            // This pushes back the first sample at or after nextTime for the next grid point.
            srcDataIt.previous();
        }
        return new NumericDoubleData(currentTime, result);
    }

    /*
     * Methods used internally by other algorithms
     */
    /**
     * Find the latest previous value according to currentTime and previous values list, using method REPEAT.
     */
    private static FundamentalData timescaleFundamentalREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        // This is returned when no sample is stamped at or before currentTime.
        String result = "";
        FundamentalData currentData = null;
        FundamentalData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (FundamentalData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                result = (currentData).getDestination();
                if (!srcDataIt.hasNext()) {
                    break;
                }
                nextData = (FundamentalData) srcDataIt.next();
            }
            // The first previous() undoes the read that went past currentTime. When the loop ended
            // on the last element, it undoes the read of that element instead. The second
            // previous() steps back over the last sample at or before currentTime, so the next
            // grid point reads it again and can repeat it. For example, with samples at 0, 10 and
            // 20 and a grid point at 15, the cursor ends before 10, and a grid point at 25 then
            // starts from 10.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }
        }
        return (new FundamentalData(currentTime, result));
    }

    /**
     * Find the latest previous value according to currentTime and previous values list
     */
    private static StringData timescaleStringREPEAT(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime) {

        String result = "";
        StringData currentData = null;
        StringData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (StringData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                result = currentData.getVarcharValue();
                if (!srcDataIt.hasNext()) {
                    break;
                }
                nextData = (StringData) srcDataIt.next();
            }
            // This uses the same two-step rewind as the Fundamental version, so the last value at
            // or before currentTime stays available to later grid points.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }
        }
        return (new StringData(currentTime, result));
    }

    /**
     * Find the latest previous value according to currentTime and previous values list
     */
    private static NumericStatusData timescaleNumericStatusREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        // NaN and an empty status are returned when no sample precedes currentTime.
        double result = Double.NaN;
        NumericStatusData currentData = null;
        NumericStatusData nextData = null;

        String status = "";

        if (srcDataIt.hasNext()) {
            nextData = (NumericStatusData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                result = currentData.getDoubleValue();
                status = currentData.getNumericStatus();
                if (!srcDataIt.hasNext()) {
                    break;
                }
                nextData = (NumericStatusData) srcDataIt.next();
            }
            // This uses the same two-step rewind, keeping the last preceding sample readable by
            // the next grid point.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }
        }
        return (new NumericStatusData(currentTime, result, status));
    }

    /**
     * Find the latest previous value according to currentTime and previous values list
     */
    private static VectorNumericData timescaleVectorNumericDoubleREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        // The result stays null when no sample is stamped at or before currentTime.
        double[] result = null;
        VectorNumericData currentData = null;
        VectorNumericData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (VectorNumericData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                // The values are copied so that the result array is independent of the source
                // sample's array.
                result = Arrays.copyOf(currentData.getDoubleValues(), currentData.getDoubleValues().length);
                if (!srcDataIt.hasNext()) {
                    break;
                }
                nextData = (VectorNumericData) srcDataIt.next();
            }
            // This uses the same two-step rewind, keeping the last preceding sample readable by
            // the next grid point.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }
        }
        return (new VectorNumericDoubleData(currentTime, result));
    }

    /**
     * Find the latest previous value according to currentTime and previous values list
     */
    private static VectorNumericData timescaleVectorNumericLongREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        // The result stays null when no sample is stamped at or before currentTime.
        long[] result = null;
        VectorNumericData currentData = null;
        VectorNumericData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (VectorNumericData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                // The values are copied so that the result array is independent of the source
                // sample's array.
                result = Arrays.copyOf(currentData.getLongValues(), currentData.getLongValues().length);
                if (!srcDataIt.hasNext()) {
                    break;
                }
                nextData = (VectorNumericData) srcDataIt.next();
            }
            // This uses the same two-step rewind, keeping the last preceding sample readable by
            // the next grid point.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }
        }
        return (new VectorNumericLongData(currentTime, result));
    }

    /**
     * Repeat last values of the original timestamps. If currentTime value is not found, take latest values of the
     * original.
     */
    private static NumericDoubleData timescaleNumericDoubleREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        // NaN is returned when no sample is at or before currentTime. A sample's null value is
        // taken as returned by getDoubleValue, with no isNullValue check.
        double result = Double.NaN;
        NumericData currentData = null;
        NumericData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (NumericData) srcDataIt.next();

            if (nextData != null) {

                // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
                while (!nextData.getStamp().after(currentTime)) {

                    currentData = nextData;
                    result = currentData.getDoubleValue();
                    if (!srcDataIt.hasNext()) {
                        break;
                    }
                    nextData = (NumericData) srcDataIt.next();
                }

                // The first previous() undoes the overshoot. The second previous() rewinds over
                // the last preceding sample so it can be repeated for the next grid point.
                srcDataIt.previous();
                if (srcDataIt.hasPrevious()) {
                    srcDataIt.previous();
                }
            }
        }

        return (new NumericDoubleData(currentTime, result));
    }

    /**
     * This is the long counterpart of the double REPEAT. It yields 0 instead of NaN when nothing
     * precedes currentTime.
     */
    private static NumericLongData timescaleNumericLongREPEAT(ListIterator<TimeseriesData> srcDataIt,
            Timestamp currentTime) {

        long result = 0;
        NumericData currentData = null;
        NumericData nextData = null;

        if (srcDataIt.hasNext()) {
            nextData = (NumericData) srcDataIt.next();
            if (nextData != null) {

                // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
                while (!nextData.getStamp().after(currentTime)) {
                    currentData = nextData;
                    result = currentData.getLongValue();
                    if (!srcDataIt.hasNext()) {
                        break;
                    }
                    nextData = (NumericData) srcDataIt.next();
                }

                // This uses the same two-step rewind as the double REPEAT.
                srcDataIt.previous();
                if (srcDataIt.hasPrevious()) {
                    srcDataIt.previous();
                }
            }
        }

        return (new NumericLongData(currentTime, result));
    }

    /**
     * Based on calculating a line between previous and next value and ask for the value for time currentTime
     * 
     * @throws DataAccessException
     * 
     */
    private static NumericData timescaleNumericInterpolate(ListIterator<TimeseriesData> srcDataIt, Timestamp currentTime)
            throws DataAccessException {

        // currentData ends as the last sample at or before currentTime, and nextData as the first
        // sample after it.
        NumericData nextData = null;
        NumericData currentData = null;

        if (srcDataIt.hasNext()) {
            nextData = (NumericData) srcDataIt.next();

            // Navigate between the elements of the List and get previous values to currentDataSetValue by defect:
            while (!nextData.getStamp().after(currentTime)) {

                currentData = nextData;
                if (!srcDataIt.hasNext()) {
                    // When no sample lies after currentTime, there is no right-hand point for the
                    // line, so the result is NaN.
                    return (new NumericDoubleData(currentTime, Double.NaN));
                }
                nextData = (NumericData) srcDataIt.next();
            }

            // This steps back over both bracketing samples, so the next grid point can reuse the
            // same pair when it falls in the same interval.
            srcDataIt.previous();
            if (srcDataIt.hasPrevious()) {
                srcDataIt.previous();
            }

            // When no sample lies at or before currentTime, there is no left-hand point for the
            // line, so the result is NaN.
            if (currentData == null) {
                return (new NumericDoubleData(currentTime, Double.NaN));
            }
            return getNumericDataInterpolated(currentData, nextData, currentTime);

        }
        // An exhausted iterator gives NaN.
        return (new NumericDoubleData(currentTime, Double.NaN));
    }

    /**
     * Continuity method based on calculating a line between previous and next value and ask for the value for time
     * currentTime
     * 
     */
    private static NumericData getNumericDataInterpolated(NumericData previousData, NumericData nextData,
            Timestamp currentTime) {
        double result = Double.NaN;

        // x0 is never after currentTime and x1 is strictly after it, so x1 - x0 is positive
        // whenever both stamps come from the bracketing pair.
        Timestamp x0 = previousData.getStamp();

        Timestamp x1 = nextData.getStamp();

        // If either end is null, the line is undefined and the result is NaN.
        if (previousData.isNullValue() || nextData.isNullValue()) {
            return new NumericDoubleData(new Timestamp(currentTime.getTime()), Double.NaN);
        }

        double y0 = previousData.getDoubleValue();
        double y1 = nextData.getDoubleValue();

        // This is the slope per millisecond. For example, y0 = 10 at 1000 ms and y1 = 20 at 2000
        // ms give 0.01, and currentTime 1500 ms yields 10 + 0.01 * 500 = 15.
        double declive = (y1 - y0) / (x1.getTime() - x0.getTime());

        result = y0 + declive * (currentTime.getTime() - x0.getTime());

        // A fresh Timestamp is used so the result does not share the caller's currentTime object.
        return new NumericDoubleData(new Timestamp(currentTime.getTime()), result);
    }

}
