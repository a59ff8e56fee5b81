/*
 * Pairs a setting comparison request with its result.
 */
package cern.lsa.domain.settings;

public interface SettingComparisonResponse {
	SettingComparisonRequest getSettingComparisonRequest();

	SettingComparisonResult getSettingComparisonResult();
}
