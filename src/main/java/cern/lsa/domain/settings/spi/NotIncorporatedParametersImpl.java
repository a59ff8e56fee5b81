/*
 * A serializable pair of parameter-name sets that the constructor receives and the two getters
 * return unchanged.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.NotIncorporatedParameters;

import java.io.Serializable;
import java.util.Set;

public class NotIncorporatedParametersImpl implements NotIncorporatedParameters, Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<String> nonContinueParameters;
	private final Set<String> parametersWithSettingsOnlyInFirstContext;
	
	public NotIncorporatedParametersImpl(Set<String> nonContinueParameters, Set<String> parametersWithSettingsOnlyInFirstContext) {
		// The sets are stored as passed, without copying or wrapping, so the getters return the
		// caller's own instances and any later change to them shows here.
		this.nonContinueParameters = nonContinueParameters;
		this.parametersWithSettingsOnlyInFirstContext = parametersWithSettingsOnlyInFirstContext;
	}

	@Override
	public Set<String> getNonCountinueParameters() {
		return nonContinueParameters;
	}

	@Override
	public Set<String> getParametersWithSettingsOnlyInFirstContext() {
		 return parametersWithSettingsOnlyInFirstContext;
	}
}
