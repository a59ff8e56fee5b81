/*
 * Records, for each context, a map from parameter name to the exception it failed with. Any
 * recorded context, even one with an empty map, makes containsFailedParameters true and makes
 * toString report failure.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Context;
import cern.lsa.domain.settings.FailedParametersStatus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FailedParametersStatusImpl implements FailedParametersStatus, Serializable {
	private static final long serialVersionUID = 1L;

	private final Map<Context, Map<String, Exception>> failedParameters = new HashMap<Context, Map<String, Exception>>();

	@Override
	public Set<Context> getFailedContexts() {
		// Returns the live key view of the internal map, not a copy.
		return failedParameters.keySet();
	}

	@Override
	public Map<String, Exception> getFailedParameters(Context context) {
		// Returns null for a context that was never added.
		return failedParameters.get(context);
	}

	public void addFailedParameters(Context context, Map<String, Exception> parametersWithErrors) {
		Assert.notNull(parametersWithErrors, "Map of failed parameters should not be empty");

		// The map is stored as given, and a second call for the same context replaces the first
		// map.
		failedParameters.put(context, parametersWithErrors);
	}

	@Override
	public boolean containsFailedParameters() {
		return !failedParameters.isEmpty();
	}

	@Override
	public String toString() {
		return containsFailedParameters() ? "Contains failed parameters" : "Successful";
	}

}
