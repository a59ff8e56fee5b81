/*
 * Declares queries on a JAPC parameter definition: values in a time window, optionally filtered by
 * a set of fundamental variables, the single value at a timestamp, and a list of timestamps giving
 * the data distribution over a window.
 */
package cern.accsoft.cals.extr.client.service;

import cern.accsoft.cals.extr.domain.core.metadata.JapcParameterDefinition;
import cern.accsoft.cals.extr.domain.core.metadata.VariableSet;
import cern.japc.AcquiredParameterValue;

import java.sql.Timestamp;
import java.util.List;

public interface AcquiredParameterValuesService {

	List<AcquiredParameterValue> getParameterValuesInTimeWindowFilteredByFundamentals(
			JapcParameterDefinition parameter, Timestamp start,
			Timestamp end, VariableSet fundamentals);
	
	AcquiredParameterValue getParameterValueAtTimestamp(
			JapcParameterDefinition parameter, Timestamp timestamp);
	
	List<AcquiredParameterValue> getParameterValuesInTimeWindow(
			JapcParameterDefinition parameter, Timestamp startTime,
			Timestamp endTime);
	
	List<Timestamp> getDataDistribution(JapcParameterDefinition parameter,
			Timestamp startTime, Timestamp endTime);
}
