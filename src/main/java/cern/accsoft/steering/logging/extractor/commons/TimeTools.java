/*
 * Provides static time helpers: one shifts a local timestamp to GMT using the offset of
 * Parameter.TIMEZONE at that instant, and the others find the one timestamp shared by a set of
 * timeseries values. The public getTimestamp picks the requested variables out of the data map,
 * and the private overload then checks that their stamps agree.
 */
package cern.accsoft.steering.logging.extractor.commons;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.Settings;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;
import cern.accsoft.steering.logging.extractor.extraction.exceptions.DataConversionFailedException;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeTools {

	private static final Logger logger = LoggerFactory.getLogger(TimeTools.class);

	/**
	 * The offset is taken from the timestamp itself, so a timestamp on either side of a
	 * daylight-saving change is shifted by its own offset. Example: in summer the offset is
	 * 7200000 ms, so 14:00 local becomes 12:00.
	 */
	public static Timestamp convertLocalTimeToGmt(Timestamp timestamp) {
		Calendar calendar = Calendar.getInstance(Parameter.TIMEZONE);
		calendar.setTimeInMillis(timestamp.getTime());
		int msOffset = calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET);
		return new Timestamp(timestamp.getTime() - msOffset);
	}

	/**
	 * A requested variable missing from the map is skipped when ignoreNonExistingData is set and
	 * otherwise causes an IllegalArgumentException. If every variable is skipped, the filtered map
	 * is empty and the private overload throws instead.
	 */
	public static Timestamp getTimestamp(Map<? extends LoggingVariable, TimeseriesData> dataMap,
			List<? extends LoggingVariable> variables, boolean ignoreNonExistingData) throws DataConversionFailedException {
		Map<LoggingVariable, TimeseriesData> newDataMap = new HashMap<LoggingVariable, TimeseriesData>();
		for (LoggingVariable variable : variables) {
			if (!dataMap.containsKey(variable)) {
				if (ignoreNonExistingData) {
					logger.debug("Variable {} does not exist in the map. Skipping this variable for determination of data timestamp.", variable.getLoggingName());
					continue;
				}
				throw new IllegalArgumentException("The variable " + variable.getLoggingName() + " does not exist in the map.");
			}
			newDataMap.put(variable, dataMap.get(variable));
		}
		return TimeTools.getTimestamp(newDataMap);
	}

	/**
	 * The first non-null entry sets the reference stamp, and every later entry must match it to
	 * the millisecond; for example, stamps 12:00:00.000 and 12:00:00.100 raise
	 * DataConversionFailedException. With ForceExtraction on, null entries are skipped, so a map
	 * that holds only nulls returns null.
	 */
	private static Timestamp getTimestamp(Map<LoggingVariable, TimeseriesData> dataMap) throws DataConversionFailedException {
		if (dataMap.size() == 0) {
			throw new IllegalArgumentException("The provided map is empty.");
		}
		Timestamp dataTimestamp = null;

		for (TimeseriesData data : dataMap.values()) {
			if (Settings.ForceExtraction.getValue() && data == null) {
				continue;
			}
			if (dataTimestamp == null) {
				dataTimestamp = data.getStamp();
			}
			if (dataTimestamp.getTime() != data.getStamp().getTime()) {
				throw new DataConversionFailedException("Timestamps of data not consistent!");
			}
		}
		return dataTimestamp;
	}
}
