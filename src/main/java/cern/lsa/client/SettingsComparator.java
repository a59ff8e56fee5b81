package cern.lsa.client;

import cern.lsa.domain.settings.ErrorsAwareContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingComparisonParameterResult;
import cern.lsa.domain.settings.SettingComparisonRequest;

import java.util.Map;

/**
 * Takes the same ErrorsAwareContextSettings type that SettingsLoader.loadSettings returns as a
 * pair, plus a Parameter order array like the one passed there. Results are keyed by Parameter.
 */
public interface SettingsComparator {
    /**
     * Compare left and right settings and return results for each value (except above threshold) in the SettingRequest
     *
     * @param request the comparison configuration
     * @param left    basic settings
     * @param right   current settings
     * @param order
     * @return A map of parameter and last valid comparison result per value of the machine.
     */
    Map<Parameter, SettingComparisonParameterResult> compare(SettingComparisonRequest request, ErrorsAwareContextSettings left, ErrorsAwareContextSettings right, Parameter[] order);
}
