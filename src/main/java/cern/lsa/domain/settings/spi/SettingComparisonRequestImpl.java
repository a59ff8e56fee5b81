/*
 * Exposes the options of a settings comparison as a read-only view over the property map given to
 * the constructor. These cover the two settings sources, the source and destination beam process
 * lists, and the parameters and function points to compare. Each getter reads one entry under the
 * matching key constant, so callers must use these exact strings when filling the map.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.SettingComparisonRequest;
import cern.lsa.domain.settings.SettingsSource;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see SettingComparisonRequest
 */
public class SettingComparisonRequestImpl extends AbstractPropertiesHolder implements SettingComparisonRequest {
	private static final long serialVersionUID = 1L;

	public static final String POINT_IN_SRC_FUNCTION = "SettingComparisonRequestImpl.pointInSourceFunction";
	public static final String POINT_IN_DEST_FUNCTION = "SettingComparisonRequestImpl.pointInDestFunction";
	public static final String SRC_SETTINGS_SOURCE = "SettingComparisonRequestImpl.srcSettingsSource";
	public static final String DEST_SETTINGS_SOURCE = "SettingComparisonRequestImpl.destSettnigsSource";
	public static final String PARAMETERS = "SettingComparisonRequestImpl.parameters";
	public static final String COMPARE_ALL_PARAMETERS = "SettingComparisonRequestImpl.compareAllParameters";
	public static final String SRC_BEAMPROCESSES = "SettingComparisonRequestImpl.srcBeamProcesses";
	public static final String DEST_BEAMPROCESSES = "SettingComparisonRequestImpl.destBeamProcesses";
	public static final String IGNORE_FLAT_FUNCTION_LENGTH = "SettingComparisonRequestImpl.ignoreFlatFunctionLength";

	public SettingComparisonRequestImpl(Map<String, Object> properties) {
		super(properties);
	}

	@Override
	public Integer getPointInSourceFunction() {
		// A cast to Integer, so the point must be stored as an Integer; any other number type
		// throws ClassCastException.
		return (Integer) getProperty(POINT_IN_SRC_FUNCTION);
	}

	@Override
	public Integer getPointInDestFunction() {
		return (Integer) getProperty(POINT_IN_DEST_FUNCTION);
	}

	@Override
	public SettingsSource getDestinationSettingsSource() {
		return (SettingsSource) getProperty(DEST_SETTINGS_SOURCE);
	}

	@Override
	public SettingsSource getSourceSettingsSource() {
		return (SettingsSource) getProperty(SRC_SETTINGS_SOURCE);
	}

	@Override
	public Set<Parameter> getParameters() {
		return getPropertyAsSet(PARAMETERS, Parameter.class);
	}

	@Override
	public boolean compareAllParameters() {
		// false is passed as the fallback value for a request that does not carry this entry.
		return getBoolean(COMPARE_ALL_PARAMETERS, false);
	}

	@Override
	public List<BeamProcess> getDestinationBeamProcesses() {
		// Unchecked cast: only the List type is enforced at runtime, so elements of another type
		// fail later, when read as BeamProcess.
		return (List<BeamProcess>) getProperty(DEST_BEAMPROCESSES);
	}

	@Override
	public List<BeamProcess> getSourceBeamProcesses() {
		return (List<BeamProcess>) getProperty(SRC_BEAMPROCESSES);
	}

	@Override
	public boolean ignoreFlatFunctionsLength() {
		return getBoolean(IGNORE_FLAT_FUNCTION_LENGTH, false);
	}

}
