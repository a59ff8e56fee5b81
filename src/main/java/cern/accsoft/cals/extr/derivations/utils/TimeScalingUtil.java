/*
 * Resamples a time-ordered series of samples onto a regular grid of times, from a start time up to
 * and including an end time, spaced by the step in the scaling properties. Each entry method
 * handles one kind of data. For each grid time it calls a helper chosen by the scaling algorithm
 * and collects exactly one output sample per grid time into a new data set. All helpers for one
 * run share a single ListIterator over the source, so each helper must leave the cursor where the
 * next grid time should start reading: the aggregating helpers step back one sample and the
 * repeating helpers step back up to two. The helpers rely on the source being in increasing stamp
 * order and on grid times arriving in increasing order.
 */
package cern.accsoft.cals.extr.derivations.utils;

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
 * This class will provide all the timescaling
 */
public class TimeScalingUtil {

	public static final int RESULT_SCALE = 20;
	public static final int DIVISION_SCALE = 40;

	/**
	 * No instances; every member is static.
	 */
	private TimeScalingUtil() {};
	
	/**
	 * Only REPEAT is accepted, and any other algorithm throws on the first grid time. An empty
	 * grid (start after end) therefore returns an empty set without checking the algorithm.
	 */
	static TimeseriesDataSet timescaleFundamental(Variable variable, 
			TimeseriesDataSet srcData, 
			Timestamp desiredStartTime,
			Timestamp desiredEndTime,
			TimescalingProperties timescaleProperties) throws DataAccessException {

		// Copied so that stepping with setTime never changes the caller's start timestamp.
		Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
		TimeseriesDataSetImpl impl = new TimeseriesDataSetImpl();

		TimeseriesData resData = null;
        // A null source yields an empty set, while an empty but non-null source yields one
        // default-valued sample per grid time.
        if (srcData == null)
            return impl;

		// One cursor serves the whole grid, and each helper call resumes where the previous one
		// left it.
		ListIterator<TimeseriesData> srcDataIt= srcData.listIterator();

		// The end is inclusive: start 0, end 10000 and a 5000 ms step give grid times 0, 5000 and
		// 10000. The step must be positive, or currentTime never passes the end.
		while (!currentTime.after(desiredEndTime)) {
			// Each grid time gets its own Timestamp, so advancing currentTime later cannot alter a
			// stamp already placed in a result.
			Timestamp intermediateTime = new Timestamp(currentTime.getTime());
			
			switch (timescaleProperties.getScaleAlgorithm()) {
			case REPEAT:
                resData = timescaleFundamentalREPEAT(srcDataIt, intermediateTime);
                impl.addTimeSeriesData(resData);
				currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
				break;
			default:
				throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, 
						timescaleProperties.getScaleAlgorithm() 
						+ " is not supported for Fundamental variables");
			}

		}

		return impl;
		
	}
	
	/**
	 * Same grid walk as the fundamental variant, applied to string samples; only REPEAT is
	 * accepted.
	 */
	static TimeseriesDataSet timescaleString(
			TimeseriesDataSet srcData, 
			Timestamp desiredStartTime,
			Timestamp desiredEndTime,
			TimescalingProperties timescaleProperties) throws DataAccessException {

		Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
		TimeseriesDataSetImpl impl = new TimeseriesDataSetImpl();

		TimeseriesData resData = null;
		if (srcData == null)
			return impl;

		ListIterator<TimeseriesData> srcDataIt= srcData.listIterator();

		while (!currentTime.after(desiredEndTime)) {
			Timestamp intermediateTime = new Timestamp(currentTime.getTime());
			
			switch (timescaleProperties.getScaleAlgorithm()) {
			case REPEAT:
				resData = timescaleStringREPEAT(srcDataIt, intermediateTime);
				impl.addTimeSeriesData(resData);
				currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
				break;
			default:
				throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, 
						timescaleProperties.getScaleAlgorithm() 
						+ " is not supported for " 
						+ String.class.getSimpleName()
						+ " variables");
			}

		}

		return impl;
		
	}
	
	/**
	 * Same grid walk for vector samples. Under REPEAT the variable's type picks the double or long
	 * helper, and a variable that is neither throws the shared type exception.
	 */
	static TimeseriesDataSet timescaleVectorNumeric(Variable variable,
			TimeseriesDataSet srcData, 
			Timestamp desiredStartTime,
			Timestamp desiredEndTime,
			TimescalingProperties timescaleProperties) throws DataAccessException {

		Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
		TimeseriesDataSetImpl impl = new TimeseriesDataSetImpl();

		TimeseriesData resData = null;
		if (srcData == null)
			return impl;

		ListIterator<TimeseriesData> srcDataIt= srcData.listIterator();

		while (!currentTime.after(desiredEndTime)) {
			Timestamp intermediateTime = new Timestamp(currentTime.getTime());
			
			switch (timescaleProperties.getScaleAlgorithm()) {
			case REPEAT:
				VectorNumericData data;
				if (variable.isDouble()) {
					data = timescaleVectorNumericDoubleREPEAT(srcDataIt, intermediateTime);
				} else if (variable.isLong()) {
					data = timescaleVectorNumericLongREPEAT(srcDataIt, intermediateTime);
				} else {
					throw TimeseriesAccessConstants.VARIABLE_TYPE_EXCEPTION;
				}
				
				impl.addTimeSeriesData(data);
				currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
				break;
			default:
				throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, 
						timescaleProperties.getScaleAlgorithm() 
						+ " is not supported for Vector Numeric variables");
			}

		}

		return impl;
		
	}
	
	/**
	 * Same grid walk for samples carrying a value and a status; only REPEAT is accepted.
	 */
	static TimeseriesDataSet timescaleNumericStatus(
			TimeseriesDataSet srcData, 
			Timestamp desiredStartTime,
			Timestamp desiredEndTime,
			TimescalingProperties timescaleProperties) throws DataAccessException {

		Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
		TimeseriesDataSetImpl impl = new TimeseriesDataSetImpl();

		TimeseriesData resData = null;
		if (srcData == null)
			return impl;

		ListIterator<TimeseriesData> srcDataIt= srcData.listIterator();

		while (!currentTime.after(desiredEndTime)) {
			Timestamp intermediateTime = new Timestamp(currentTime.getTime());
			
			switch (timescaleProperties.getScaleAlgorithm()) {
			case REPEAT:
				resData = timescaleNumericStatusREPEAT(srcDataIt, intermediateTime);
				impl.addTimeSeriesData(resData);
				currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
				break;
			default:
				throw new DataAccessException(DataAccessException.ILLEGAL_ARGUMENT, 
						timescaleProperties.getScaleAlgorithm() 
						+ " is not supported for Numeric Status variables");
			}

		}

		return impl;
		
	}

	/**
	 * Will timescale the {@link TimeseriesData} according to the given properties
	 * @param variable the variable for which we need to perform the timescaling
	 * @param srcData the data to be timescaled
	 * @param desiredStartTime the start time for the desired timescaled data
	 * @param desiredEndTime the end time for the desired timescaled data
	 * @param timescaleProperties the parameters driving the timescaling
	 * @return the timescaled {@link TimeseriesData}
	 * @throws DataAccessException thrown in case of problems for timescaling the {@link TimeseriesData}
	 */
	public static TimeseriesDataSet timescaleNumeric(Variable variable,
			TimeseriesDataSet srcData, 
			Timestamp desiredStartTime,
			Timestamp desiredEndTime,
			TimescalingProperties timescaleProperties) throws DataAccessException {

		Timestamp currentTime = new Timestamp(desiredStartTime.getTime());
		TimeseriesDataSetImpl impl = new TimeseriesDataSetImpl();

		NumericData data = null;
		if (srcData == null)
			return impl;

		ListIterator<TimeseriesData> srcDataIt= srcData.listIterator();

		// Each pass adds one sample to the result whichever branch ran, so the output length
		// equals the number of grid times.
		while (!currentTime.after(desiredEndTime)) {
			Timestamp intermediateTime = new Timestamp(currentTime.getTime());
			
			// REPEAT and SUM have separate double and long helpers, while AVG, MIN, MAX,
			// INTERPOLATE and COUNT always compute in doubles and return double samples.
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
				data = timescaleNumericAVG(srcDataIt, intermediateTime, timescaleProperties);
				break;
			case MIN:
				data = timescaleNumericMIN(srcDataIt, intermediateTime, timescaleProperties);
				break;
			case MAX:
				data = timescaleNumericMAX(srcDataIt, intermediateTime, timescaleProperties);
				break;
			case INTERPOLATE:
				data = timescaleNumericInterpolate(srcDataIt, intermediateTime);
				break;
			case COUNT:
				data = timescaleNumericCOUNT(srcDataIt, intermediateTime, timescaleProperties);
				break;
			default:
				break;
			}

			impl.addTimeSeriesData(data);
			currentTime.setTime(currentTime.getTime() + timescaleProperties.getTimeMs());
		}

		return impl;
	}
	
	/**
	 * Sums the samples stamped before currentTime plus the step, reading from the shared cursor.
	 * There is no lower bound, so the first grid time also absorbs any source samples earlier than
	 * the start. The result stays NaN when the window holds no sample and becomes 0 when every
	 * sample in it is null.
	 */
	private static NumericData timescaleNumericDoubleSUM(ListIterator<TimeseriesData> srcDataIt,
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		double result = Double.NaN;
		NumericData data = null;
		Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, result);
		}
		
		// The window is half-open: a sample stamped exactly at nextTime belongs to the following
		// grid time.
		while (data.getStamp().before(nextTime)) {
			if (Double.isNaN(result)) {
				result = 0;
			}

			// only defined values are added to the sum
			if (!data.isNullValue()) {
				result += data.getDoubleValue(); 
			}
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				// When the source is exhausted the method returns without stepping back, leaving
				// the cursor at the end so every later grid time gets the empty-window result.
				return new NumericDoubleData(currentTime, result);
			}
		}

		// The sample just read lies past the window, so stepping back lets the next grid time read
		// it first.
		srcDataIt.previous();
		
		return new NumericDoubleData(currentTime, result);
	}
	
	/**
	 * Long counterpart of the sum, but it starts at 0 and adds getLongValue for every sample in
	 * the window, null ones included, so an empty window yields 0 rather than NaN. Totals beyond
	 * the long range wrap around, as Java long addition does.
	 */
	private static NumericData timescaleNumericLongSUM(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		long result = 0 ;
		NumericData data = null;
		Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericLongData(currentTime, result);
		}
		
		while (data.getStamp().before(nextTime)) {
			result += data.getLongValue(); 
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				return new NumericLongData(currentTime, result);
			}
		}

		srcDataIt.previous();
		
		return new NumericLongData(currentTime, result);
	}
	
	/**
	 * Averages over every sample in the window, with null samples counting toward the divisor but
	 * adding nothing: values 2, null and 4 give 6 / 3 = 2.0. The window bounds and cursor handling
	 * match the sum helpers.
	 */
	private static NumericData timescaleNumericAVG(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		double result = Double.NaN;
		NumericData data = null;
		Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

		int count = 0;
		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, result);
		}
		
		while (data.getStamp().before(nextTime)) {
			if (Double.isNaN(result)) {
				result = 0;
			}
			
			count++;
			
			// null values are counted but not added to the sum
			if (!data.isNullValue()) {
				result += data.getDoubleValue(); 
			}
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				// count is at least 1 here, because this branch runs only after one pass of the
				// loop body.
				result = result / count;
				return new NumericDoubleData(currentTime, result);
			}
		}

		srcDataIt.previous();

		// With no sample in the window, count is 0 and result is still NaN, which is returned
		// unchanged.
		if (count > 0) {
			result = result / count;
		}
		
		return new NumericDoubleData(currentTime, result);
	}
	
	/**
	 * Counts every sample in the window, null ones included, and returns the count as a double
	 * sample. An empty window or an exhausted source gives 0.
	 */
	private static NumericData timescaleNumericCOUNT(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		int count = 0;
		NumericData data = null;
		Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());

		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, count);
		}
		
		while (data.getStamp().before(nextTime)) {
			count++;
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				return new NumericDoubleData(currentTime, count);
			}
		}

		srcDataIt.previous();
		
		return new NumericDoubleData(currentTime, count);
	}
	
	/**
	 * Finds the smallest non-null value in the window. The first non-null value seeds the result,
	 * so nulls are skipped and a window without any non-null value yields NaN: null, 5, 3 gives 3.
	 */
	private static NumericData timescaleNumericMIN(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		double result = Double.NaN;
		NumericData data = null;
		Timestamp nextLocalTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());
		
		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, result);
		}
		
		while (data.getStamp().before(nextLocalTime)) {
			if (!data.isNullValue()) {
				if (Double.isNaN(result)) {
					result = data.getDoubleValue();
				} else {
					result = Math.min (data.getDoubleValue(), result);
				}
			}
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				return new NumericDoubleData(currentTime, result);
			}
		}

		srcDataIt.previous();
		
		return new NumericDoubleData(currentTime, result);
	}
	
	/**
	 * Mirror of the minimum helper using Math.max: null, 5, 3 gives 5, and a window without any
	 * non-null value yields NaN.
	 */
	private static NumericData timescaleNumericMAX(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime,
			TimescalingProperties timescaleProperties) 
	{
		double result = Double.NaN;
		NumericData data = null;
		Timestamp nextTime = new Timestamp(currentTime.getTime() + timescaleProperties.getTimeMs());
		
		if (srcDataIt.hasNext()) {
			data = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, result);
		}
		
		while (data.getStamp().before(nextTime)) {
			if (!data.isNullValue()) {
				if (Double.isNaN(result)) {
					result = data.getDoubleValue();
				} else {
					result = Math.max (data.getDoubleValue(), result);
				}
			}
			
			if (srcDataIt.hasNext()) {
				data = (NumericData) srcDataIt.next();
			} else {
				return new NumericDoubleData(currentTime, result);
			}
		}

		srcDataIt.previous();
		
		return new NumericDoubleData(currentTime, result);
	}
	
	/**
	 * Holds the last value. It reads forward while stamps are not after currentTime and keeps the
	 * destination of the latest such sample. It returns a sample stamped currentTime with that
	 * value, or the initial value when no sample qualifies.
	 */
	private static FundamentalData timescaleFundamentalREPEAT(ListIterator<TimeseriesData> srcDataIt,
		Timestamp currentTime)  
	{
		String result = "";
		FundamentalData currentData = null;
		FundamentalData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (FundamentalData) srcDataIt.next();
		} else {
			return new FundamentalData(currentTime, result);
		}

		// The bound is inclusive, so a sample stamped exactly at currentTime is taken, unlike the
		// half-open windows of the aggregates.
		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = currentData.getDestination();

			if (srcDataIt.hasNext()) {
				nextData = (FundamentalData) srcDataIt.next();
			} else {
				// On exhaustion the last sample is both currentData and nextData, and the cursor
				// sits after it until the steps back below.
				break;
			}
		}
		
		// Two steps back leave the cursor before the sample whose value was taken, so the next
		// grid time rereads it and repeats it if nothing newer qualifies. With stamps 0, 10, 20
		// and currentTime 15, the loop reads 0 and 10, then 20 stops it, and stepping back twice
		// puts the cursor before 10.
		srcDataIt.previous();
		// The guard stops at the head of the list, as when the very first source sample is already
		// later than currentTime.
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new FundamentalData(currentTime, result);
	}

	/**
	 * Same hold-last-value scan and cursor handling as the fundamental helper, taking the varchar
	 * value of the latest sample at or before currentTime.
	 */
	private static StringData timescaleStringREPEAT(ListIterator<TimeseriesData> srcDataIt,
		Timestamp currentTime)  
	{
		String result = "";
		StringData currentData = null;
		StringData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (StringData) srcDataIt.next();
		} else {
			return new StringData(currentTime, result);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = currentData.getVarcharValue();

			if (srcDataIt.hasNext()) {
				nextData = (StringData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new StringData(currentTime, result);
	}
	
	/**
	 * Hold-last-value scan that takes both the double value and the status from the same latest
	 * sample, so the two always come from one source entry. When no sample qualifies they keep NaN
	 * and the initial status.
	 */
	private static NumericStatusData timescaleNumericStatusREPEAT(ListIterator<TimeseriesData> srcDataIt,
			Timestamp currentTime)  
	{
		double result = Double.NaN;
		NumericStatusData currentData = null;
		NumericStatusData nextData = null;
		String status = "";

		if (srcDataIt.hasNext()) {
			nextData = (NumericStatusData) srcDataIt.next();
		} else {
			return new NumericStatusData(currentTime, result, status);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = currentData.getDoubleValue();
			status = currentData.getNumericStatus();

			if (srcDataIt.hasNext()) {
				nextData = (NumericStatusData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new NumericStatusData(currentTime, result, status);
	}
	
	/**
	 * Hold-last-value scan for double vectors. The result is null when no sample is at or before
	 * currentTime.
	 */
	private static VectorNumericData timescaleVectorNumericDoubleREPEAT(ListIterator<TimeseriesData> srcDataIt,
			Timestamp currentTime)  
	{
		double[] result = null;
		VectorNumericData currentData = null;
		VectorNumericData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (VectorNumericData) srcDataIt.next();
		} else {
			return new VectorNumericDoubleData(currentTime, result);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			// Arrays.copyOf gives the output its own array instead of the source sample's array.
			result = Arrays.copyOf(currentData.getDoubleValues(), currentData.getDoubleValues().length);
			if (srcDataIt.hasNext()) {
				nextData = (VectorNumericData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new VectorNumericDoubleData(currentTime, result);
	}
	
	/**
	 * Long-vector counterpart of the double-vector scan, also copying the array and yielding null
	 * when no sample qualifies.
	 */
	private static VectorNumericData timescaleVectorNumericLongREPEAT(ListIterator<TimeseriesData> srcDataIt,
			Timestamp currentTime)  
	{
		long[] result = null;
		VectorNumericData currentData = null;
		VectorNumericData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (VectorNumericData) srcDataIt.next();
		} else {
			return new VectorNumericLongData(currentTime, result);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = Arrays.copyOf(currentData.getLongValues(), currentData.getLongValues().length);
			if (srcDataIt.hasNext()) {
				nextData = (VectorNumericData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		
		return new VectorNumericLongData(currentTime, result);
	}
	
	/**
	 * Hold-last-value scan returning the double value of the latest sample at or before
	 * currentTime, or NaN when there is none.
	 */
	private static NumericDoubleData timescaleNumericDoubleREPEAT(ListIterator<TimeseriesData> srcDataIt,
		Timestamp currentTime)  
	{
		double result = Double.NaN;
		NumericData currentData = null;
		NumericData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, result);
		}
		// A null list entry gives NaN for this grid time. Returning here skips the steps back, so
		// the cursor stays past that entry.
		if (nextData == null) {
			return new NumericDoubleData(currentTime, result);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = currentData.getDoubleValue();
			if (srcDataIt.hasNext()) {
				nextData = (NumericData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new NumericDoubleData(currentTime, result);
	}
	
	/**
	 * Long counterpart of the double scan. With no qualifying sample the value is 0, the same as a
	 * stored 0.
	 */
	private static NumericLongData timescaleNumericLongREPEAT(ListIterator<TimeseriesData> srcDataIt,
			Timestamp currentTime)  
	{
		long result = 0;
		NumericData currentData = null;
		NumericData nextData = null;

		if (srcDataIt.hasNext()) {
			nextData = (NumericData) srcDataIt.next();
		} else {
			return new NumericLongData(currentTime, result);
		}
		if (nextData == null) {
			return new NumericLongData(currentTime, result);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			result = currentData.getLongValue();
			if (srcDataIt.hasNext()) {
				nextData = (NumericData) srcDataIt.next();
			} else {
				break;
			}
		}
		
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		return new NumericLongData(currentTime, result);
	}

	/**
	 * Finds the last sample at or before currentTime and the first one after it, then interpolates
	 * linearly between them. NaN is returned when no sample is at or before currentTime, or when
	 * none follows it.
	 */
	private static NumericData timescaleNumericInterpolate(ListIterator<TimeseriesData> srcDataIt, 
			Timestamp currentTime) throws DataAccessException
	{
		
		NumericData nextData = null;
		NumericData currentData = null;

		if (srcDataIt.hasNext()) {
			nextData = (NumericData) srcDataIt.next();
		} else {
			return new NumericDoubleData(currentTime, Double.NaN);
		}

		while (!nextData.getStamp().after(currentTime)) {
			currentData = nextData;
			// Returning NaN from inside this loop leaves the cursor at the end, so every later
			// grid time also sees no next sample and gets NaN.
			if (srcDataIt.hasNext()) {
				nextData = (NumericData) srcDataIt.next();
			} else {
				// in case there is no next after this value, we will return NaN
				// because we have nothing to interpolate with
				return new NumericDoubleData(currentTime, Double.NaN);
			}
		}
		
		// Same two steps back as the repeat helpers, so the next grid time can reuse currentData
		// as its left point.
		srcDataIt.previous();
		if (srcDataIt.hasPrevious()) {
			srcDataIt.previous();
		}
		
		// no value at or before the current time, so nothing to interpolate from
		if (currentData == null) {
			return new NumericDoubleData(currentTime, Double.NaN);
		}
		
		// currentData is at or before currentTime and nextData strictly after it, so their stamps
		// differ and the slope's divisor is never zero.
		return getNumericDataInterpolated(currentData, nextData, currentTime);
	}
	
	/**
	 * Linear interpolation in milliseconds between (x0, y0) and (x1, y1), evaluated at x, giving
	 * NaN if either endpoint is null. Example: y0 = 2 at 1000 ms, y1 = 6 at 3000 ms and x = 2500
	 * ms give a slope of 0.002 per ms and 2 + 0.002 * 1500 = 5.
	 */
	private static NumericData getNumericDataInterpolated(NumericData previousData, 
			NumericData nextData, Timestamp x) 
	{
		double result = Double.NaN;
		
		Timestamp x0 = previousData.getStamp();
		Timestamp x1 = nextData.getStamp();
		
		if (!previousData.isNullValue() && !nextData.isNullValue()) {
			double y0 = previousData.getDoubleValue();
			double y1 = nextData.getDoubleValue();
			
			double declive = (y1 - y0) / (x1.getTime() - x0.getTime());
			
			result = y0 + declive * (x.getTime() - x0.getTime()) ;
		}
		
		// The result gets its own Timestamp built from x's milliseconds rather than x itself.
		return new NumericDoubleData(new Timestamp(x.getTime()), result);
	}
}
