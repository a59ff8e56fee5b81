/*
 * Pairs a comparison request with the result it produced, holding both as given; neither is
 * checked for null.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.SettingComparisonRequest;
import cern.lsa.domain.settings.SettingComparisonResponse;
import cern.lsa.domain.settings.SettingComparisonResult;

import java.io.Serializable;

public class SettingComparisonResponseImpl implements SettingComparisonResponse, Serializable {
	private static final long serialVersionUID = 6988330532668385751L;
	private final SettingComparisonRequest comparisonRequest;
	private final SettingComparisonResult comparisonResult;

	/**
	 * Both references are kept as passed, so the request and result remain the caller's objects.
	 */
	public SettingComparisonResponseImpl(SettingComparisonRequest request, SettingComparisonResult result) {
		this.comparisonRequest = request;
		this.comparisonResult = result;
	}

	@Override
	public SettingComparisonRequest getSettingComparisonRequest() {
		return this.comparisonRequest;
	}

	@Override
	public SettingComparisonResult getSettingComparisonResult() {
		return this.comparisonResult;
	}

}
