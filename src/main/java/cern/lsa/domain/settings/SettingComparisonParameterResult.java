/*
 * Declares the outcome of comparing one parameter between a source and a destination. It holds an
 * overall result type and per-pair result types keyed by a Pair of source and destination beam
 * processes. It also holds the settings read on each side and the exceptions raised overall or per
 * beam process.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.value.Pair;

import java.util.List;
import java.util.Map;

public interface SettingComparisonParameterResult {
	SettingComparisonResultType getResultType();

	SettingComparisonResultType getDetailedResultType(BeamProcess sourceBp, BeamProcess destBp);

	Map<Pair<BeamProcess, BeamProcess>, SettingComparisonResultType> getDetailedResultTypes();

	List<BeamProcess> getSourceBeamProcesses();

	List<BeamProcess> getDestinationBeamProcesses();

	Parameter getParameter();

	ParameterSettings getSourceSettings();

	ParameterSettings getDestinationSettings();

	Exception getSourceException();

	Exception getDestinationException();

	Exception getSourceDetailedException(BeamProcess sourceBeamProcess);

	Exception getDestinationDetailedException(BeamProcess destinationBeamProcess);
}
