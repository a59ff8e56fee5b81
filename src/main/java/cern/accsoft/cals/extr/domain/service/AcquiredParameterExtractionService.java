/*
 * Declares a remote business service that reads acquired parameter values, their timestamps and a
 * parameter time series from the datasource given by a DatasourceIdentifier, which is the last
 * argument of every method. Each query is given either as names plus a start and end time, or as a
 * ParameterValueSpecification.
 */
package cern.accsoft.cals.extr.domain.service;

import cern.accsoft.cals.extr.domain.core.datasource.DatasourceIdentifier;
import cern.accsoft.cals.extr.domain.service.spec.ParameterValueSpecification;
import cern.accsoft.commons.remoting.BusinessService;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;

import java.sql.Timestamp;
import java.util.List;

public interface AcquiredParameterExtractionService extends BusinessService {
	
	/**
	 * Takes one version timestamp instead of a start and end window, and returns a single value
	 * rather than a list.
	 */
	AcquiredParameterValue getParameterValue(String variableName, String JapcParameterName, Timestamp versionTimestamp, DatasourceIdentifier identifier);
	
	List<AcquiredParameterValue> getParameterValues(String fundamentalType, String japcParameterName, Timestamp startTime, Timestamp endTime, DatasourceIdentifier identifier);
	
	List<AcquiredParameterValue> getParameterValues(ParameterValueSpecification spec, DatasourceIdentifier identifier);
	
	List<Timestamp> getTimestamps(String variable, String japcParamName, Timestamp startTime, Timestamp endTime, DatasourceIdentifier identifier);
	
	List<Timestamp> getTimestamps(String variable, String japcParamName, Timestamp startTime, Timestamp endTime, long[] selectedChannels,DatasourceIdentifier identifier);
	
	List<Timestamp> getTimestamps(ParameterValueSpecification spec,DatasourceIdentifier identifier);
	
	MapParameterValue getParameterTimeSeries(String variableName, String japcParamName, Timestamp startTime, Timestamp endTime, long[] selChannels, DatasourceIdentifier identifier);
}
