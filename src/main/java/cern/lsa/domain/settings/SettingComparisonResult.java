/*
 * Declares the compared parameter set and per-parameter comparison results, retrievable singly or
 * as a map.
 */
package cern.lsa.domain.settings;

import java.util.Map;
import java.util.Set;

public interface SettingComparisonResult {
	Set<Parameter> getComparedParameters();

	SettingComparisonParameterResult getSettingComparisonParameterResult(Parameter parameter);

	Map<Parameter, SettingComparisonParameterResult> getSettingComparisonParameterResults();
}
