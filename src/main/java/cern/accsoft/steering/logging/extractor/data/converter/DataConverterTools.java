/*
 * Static helpers shared by the data converters: one turns a logged vector of longs into a boolean
 * array, and DEFAULT_BPM_MASK supplies the mask value used when masks are not extracted.
 */
package cern.accsoft.steering.logging.extractor.data.converter;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.util.Map;

/**
 * A set of additional methods used by the data converters.
 * 
 *
 */
public class DataConverterTools {

	public static boolean DEFAULT_BPM_MASK = true;

	/** Convert a timeseries data to a boolean vector array **/
	public static boolean[] getBooleanVectorNumericData(Map<LoggingVariable, TimeseriesData> dataMap,
			LoggingVariable loggingVariable) throws DataConversionFailedException {

		long[] longData;
		try {
			longData = dataMap.get(loggingVariable).getLongValues();
		} catch (NoSuchMethodException e) {
			throw new DataConversionFailedException("Unable to interpret a method. " + e.getMessage(), e);
		}
		boolean[] boolData = new boolean[longData.length];
		for (int i = 0; i < longData.length; i++) {
			// Only 0 and 1 are accepted: 1 becomes true and 0 becomes false, while any other
			// value, such as 2, aborts the whole conversion with DataConversionFailedException.
			if (longData[i] == 1) {
				boolData[i] = true;
			} else if (longData[i] != 0) {
				throw new DataConversionFailedException("Unable to cast " + loggingVariable.getLoggingName()
						+ " to boolean.");
			} else {
				boolData[i] = false;
			}
		}
		return boolData;
	}
}
