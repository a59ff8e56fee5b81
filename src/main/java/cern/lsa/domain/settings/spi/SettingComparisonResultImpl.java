/*
 * Maps each compared parameter to its comparison outcome behind read-only views.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingComparisonParameterResult;
import cern.lsa.domain.settings.SettingComparisonResult;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * @see SettingComparisonRequest
 */
public class SettingComparisonResultImpl implements SettingComparisonResult, Serializable {
	private static final long serialVersionUID = 8813264969524252333L;
	private final Map<Parameter, SettingComparisonParameterResult> comparisonParametersResult;

	public SettingComparisonResultImpl(Map<Parameter, SettingComparisonParameterResult> parametersResult) {
		// Wraps the given map without copying it, so later changes to that map remain visible
		// here; a null map throws NullPointerException.
		this.comparisonParametersResult = Collections.unmodifiableMap(parametersResult);
	}

	@Override
	public Set<Parameter> getComparedParameters() {
		return Collections.unmodifiableSet(comparisonParametersResult.keySet());
	}

	@Override
	public SettingComparisonParameterResult getSettingComparisonParameterResult(Parameter parameter) {
		// Returns null for a parameter that was not compared.
		return this.comparisonParametersResult.get(parameter);
	}

	@Override
	public Map<Parameter, SettingComparisonParameterResult> getSettingComparisonParameterResults() {
		// Returns the read-only wrapper itself, so put or remove on it throws
		// UnsupportedOperationException.
		return this.comparisonParametersResult;
	}

}
