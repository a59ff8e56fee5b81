/*
 * Collects the outcome of comparing one parameter between a list of source beam processes and a
 * list of destination beam processes. The caller fills it in step by step: an overall result type
 * that starts as UNDEFINED, a result type for each source and destination pair, and the settings
 * read on each side. It also records exceptions raised on each side, either overall or per beam
 * process. The parameter and both beam process lists are fixed at construction, and settings
 * attached later must belong to that parameter.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.value.Pair;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.SettingComparisonParameterResult;
import cern.lsa.domain.settings.SettingComparisonResultType;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @see SettingComparisonRequest
 */
public class SettingComparisonParameterResultImpl implements SettingComparisonParameterResult, Serializable {

	private static final long serialVersionUID = 1L;

	private SettingComparisonResultType resultType;

	/**
	 * Keyed by a Pair of source and destination beam process; lookups build a new Pair, so they
	 * find an entry only when Pair equality compares its two members.
	 */
	private final Map<Pair<BeamProcess, BeamProcess>, SettingComparisonResultType> detailedResultTypes;

	private ParameterSettings sourceSettings;

	private ParameterSettings destinationSettings;

	private Exception sourceException;

	private Exception destinationException;

	private final Parameter parameter;

	private final List<BeamProcess> sourceBeamProcesses;

	private final List<BeamProcess> destinationBeamProcesses;

	private final Map<BeamProcess, Exception> sourceDetailedExceptions;
	private final Map<BeamProcess, Exception> destinationDetailedExceptions;

	public SettingComparisonParameterResultImpl(Parameter parameter, List<BeamProcess> srcBps,
			List<BeamProcess> dstBps) {
		Assert.notNull(parameter, "The parameter must not be null");
		Assert.notNull(srcBps, "The source beam processes must not be null");
		Assert.notNull(dstBps, "The destination beam processes must not be null");
		this.detailedResultTypes = new HashMap<>();
		this.resultType = SettingComparisonResultType.UNDEFINED;
		this.parameter = parameter;
		// The lists are stored without copying, so later changes by the caller show through the
		// unmodifiable views returned by the getters.
		this.sourceBeamProcesses = srcBps;
		this.destinationBeamProcesses = dstBps;
		this.sourceDetailedExceptions = new LinkedHashMap<>();
		this.destinationDetailedExceptions = new LinkedHashMap<>();
	}

	public void addDetailedResultType(BeamProcess sourceBeamProcess, BeamProcess destinationBeamProcess,
			SettingComparisonResultType parameterResultType) {
		// A second call with the same pair replaces the earlier result type.
		this.detailedResultTypes.put(new Pair<>(sourceBeamProcess, destinationBeamProcess), parameterResultType);
	}

	public void setDetailedResultTypes(
			Map<Pair<BeamProcess, BeamProcess>, SettingComparisonResultType> resultTypes) {
		// Replaces rather than merges: existing entries are cleared first, and a null map leaves
		// no entries.
		this.detailedResultTypes.clear();
		if (resultTypes != null) {
			this.detailedResultTypes.putAll(resultTypes);
		}
	}

	public void setResultType(SettingComparisonResultType resultType) {
		this.resultType = resultType;
	}

	@Override
	public SettingComparisonResultType getResultType() {
		return this.resultType;
	}

	@Override
	public SettingComparisonResultType getDetailedResultType(BeamProcess sourceBeamProcess,
			BeamProcess destinationBeamProcess) {
		// Returns null when no result type was recorded for this pair.
		return this.detailedResultTypes
				.get(new Pair<>(sourceBeamProcess, destinationBeamProcess));
	}

	@Override
	public Map<Pair<BeamProcess, BeamProcess>, SettingComparisonResultType> getDetailedResultTypes() {
		// Returns a copy, so changes to the returned map do not affect this result.
		return new HashMap<>(this.detailedResultTypes);
	}

	@Override
	public ParameterSettings getSourceSettings() {
		return this.sourceSettings;
	}

	public void setSourceSettings(ParameterSettings settings) {
		// Null clears the settings; any other value must report an equal parameter or the
		// assertion fails.
		Assert.isTrue(settings == null || settings.getParameter().equals(getParameter()),
				"The ParameterSettings must be for parameter '" + getParameter().getName() + "'");
		this.sourceSettings = settings;
	}

	@Override
	public ParameterSettings getDestinationSettings() {
		return this.destinationSettings;
	}

	public void setDestinationSettings(ParameterSettings settings) {
		Assert.isTrue(settings == null || settings.getParameter().equals(getParameter()),
				"The ParameterSettings must be for parameter '" + getParameter().getName() + "'");
		this.destinationSettings = settings;
	}

	@Override
	public Exception getSourceException() {
		return this.sourceException;
	}

	public void setSourceException(Exception exception) {
		this.sourceException = exception;
	}

	@Override
	public Exception getDestinationException() {
		return this.destinationException;
	}

	public void setDestinationException(Exception exception) {
		this.destinationException = exception;
	}

	@Override
	public List<BeamProcess> getSourceBeamProcesses() {
		return Collections.unmodifiableList(this.sourceBeamProcesses);
	}

	@Override
	public List<BeamProcess> getDestinationBeamProcesses() {
		return Collections.unmodifiableList(this.destinationBeamProcesses);
	}

	@Override
	public Parameter getParameter() {
		return this.parameter;
	}

	@Override
	public String toString() {
		// Shows only the overall result type; if that was set to null, this throws
		// NullPointerException.
		return this.getResultType().toString();
	}

	@Override
	public Exception getSourceDetailedException(BeamProcess bp) {
		// Returns null for a beam process with no recorded exception.
		return this.sourceDetailedExceptions.get(bp);
	}

	public void setSourceDetailedException(BeamProcess bp, Exception ex) {
		// Kept in insertion order; a second exception for the same beam process replaces the
		// first.
		this.sourceDetailedExceptions.put(bp, ex);
	}

	@Override
	public Exception getDestinationDetailedException(BeamProcess bp) {
		return this.destinationDetailedExceptions.get(bp);
	}

	public void setDestinationDetailedException(BeamProcess bp, Exception ex) {
		this.destinationDetailedExceptions.put(bp, ex);
	}

}
