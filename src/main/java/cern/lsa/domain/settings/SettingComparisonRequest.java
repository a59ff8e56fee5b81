/*
 * Declares what to compare: source and destination settings sources and beam process lists, a
 * parameter set or all parameters, optional function points and a flat-function length flag.
 */
package cern.lsa.domain.settings;

import java.util.List;
import java.util.Set;

@SuppressWarnings("squid:S1610")
public interface SettingComparisonRequest {
	SettingsSource getSourceSettingsSource();

	SettingsSource getDestinationSettingsSource();

	List<BeamProcess> getSourceBeamProcesses();

	List<BeamProcess> getDestinationBeamProcesses();

	Set<Parameter> getParameters();

	Integer getPointInSourceFunction();

	Integer getPointInDestFunction();

	boolean compareAllParameters();

	boolean ignoreFlatFunctionsLength();
}
