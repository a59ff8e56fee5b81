package cern.accsoft.steering.logging.extractor.data;

import cern.accsoft.cals.extr.domain.core.timeseriesdata.TimeseriesData;
import cern.accsoft.steering.logging.extractor.commons.enums.logging.LoggingVariable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data with a single timestamp and multiple {@link TimeseriesData} variables.
 * The timestamp of the data set cannot change and can be read with {@link #getTimestamp()}
 * 
 *
 */
public class SingleTimeMultiTimeseriesData {

	/** Map from {@link LoggingVariable} to {@link TimeseriesData} **/
	private Map<LoggingVariable, TimeseriesData> dataMap = new HashMap<LoggingVariable, TimeseriesData>();

	/** The timestamp of the data set. It cannot change **/
	private Timestamp timestamp;
	
	/** Constructor **/
	public SingleTimeMultiTimeseriesData(Timestamp timestamp){
		// Every variable added later must carry this exact millisecond time.
		this.timestamp = timestamp;
	}

	/**
	 * Throws IllegalArgumentException when the data's stamp differs in milliseconds; a second
	 * value for the same variable replaces the first.
	 */
	public void addTimeseriesData(LoggingVariable loggingVariable, TimeseriesData timeseriesData) {

		if (this.timestampIsValid(timeseriesData.getStamp())) {
			this.dataMap.put(loggingVariable, timeseriesData);
		} else {
			throw new IllegalArgumentException(
					"The timestamp of the timeseries does not correspond to the timestamp of the dataset.");
		}
	}

	/**
	 * Returns null for a variable never added.
	 */
	public TimeseriesData getTimeseriesData(LoggingVariable loggingVariables) {

		if (this.dataMap.containsKey(loggingVariables))
			return this.dataMap.get(loggingVariables);
		else
			return null;
	}

	/**
	 * A new list each call, in HashMap order, so callers cannot modify the map through it and
	 * order is not stable.
	 */
	public List<LoggingVariable> getVariablesList() {

		List<LoggingVariable> loggingVariablesList = new ArrayList<LoggingVariable>();
		for (LoggingVariable thisVariable : this.dataMap.keySet()) {
			loggingVariablesList.add(thisVariable);
		}
		return loggingVariablesList;
	}

	public Timestamp getTimestamp() {
		return this.timestamp;
	}
	
	private boolean timestampIsValid(Timestamp timestamp) {

		// Compares epoch milliseconds, consistent with the matching in MultiTimeseriesDataSet.
		if (this.timestamp.getTime() == timestamp.getTime()) {
			return true;
		}
		return false;
	}
}
