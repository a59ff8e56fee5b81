/*
 * Holds all settings of one stand-alone context in a map from parameter name to
 * ParameterSettingsImpl, each of which keeps current and updated settings per beam process. The
 * add methods create the per-parameter entry on first use. Lookups by name return null or false
 * when a parameter is absent, and the Parameter overloads delegate through getName. The aggregate
 * getters take the union over all entries. updateSetting requires the entry to exist already.
 * Every ContextSettings argument is cast to ContextSettingsImpl, so the class only works with
 * instances of its own type.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableValue;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.StandAloneContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class grouping together the settings for a context.
 */
public class ContextSettingsImpl implements ContextSettings, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These constants are the argument names reported by the Assert checks below.
	 */
	private static final String PARAMETER_ARGUMENT_NAME = "parameter";

	private static final String PARAMETER_NAME_ARGUMENT_NAME = "parameterName";

	private static final String BEAM_PROCESS_ARGUMENT_NAME = "beamProcess";

	/**
	 * The corresponding {@link StandAloneContext}.
	 */
	private final StandAloneContext context;

	/**
	 * Map containing the settings.
	 */
	private final Map<String, ParameterSettingsImpl> parameterSettingMap;

	/**
	 * Constructor. Creates an empty ContextSettings.
	 * 
	 * @param context
	 *            The corresponding {@link StandAloneContext}.
	 */
	public ContextSettingsImpl(StandAloneContext context) {
		Assert.argNotNull(context, "context");
		this.context = context;
		// Starts with an empty, mutable map that the add methods fill.
		this.parameterSettingMap = new HashMap<>();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parameterSettingsMap
	 */
	public ContextSettingsImpl(StandAloneContext context, Map<String, ParameterSettingsImpl> parameterSettingsMap) {
		Assert.argNotNull(context, "context");
		Assert.argNotNull(parameterSettingsMap, "parameterSettingsMap");

		this.context = context;
		// The caller's map is stored by reference, not copied. Later changes made through either
		// side are visible to the other.
		this.parameterSettingMap = parameterSettingsMap;
	}

	/**
	 * Copy constructor.
	 */
	public ContextSettingsImpl(ContextSettings contextSettings) {
		Assert.argNotNull(contextSettings, "contextSettings");
		this.context = contextSettings.getContext();
		this.parameterSettingMap = new HashMap<>();
		// putAll copies only the map entries, so the ParameterSettingsImpl objects are shared with
		// the source. A ContextSettings of another class throws ClassCastException here.
		this.parameterSettingMap.putAll(((ContextSettingsImpl) contextSettings).getParameterSettingMapInternal());
	}

	@Override
	public String toString() {
		// Lists the current settings and then the updated settings, each block headed by its
		// count.
		StringBuilder sb = new StringBuilder();
		sb.append("Settings for context: ").append(getContext());
		Collection<Setting> currentSettings = getCurrentSettings();
		sb.append("\nCurrent settings : ").append(currentSettings.size());
		for (Setting setting : currentSettings) {
			sb.append('\n').append(setting);
		}

		Collection<Setting> updatedSettings = getUpdatedSettings();
		sb.append("\nUpdated settings : ").append(updatedSettings.size());
		for (Setting setting : updatedSettings) {
			sb.append('\n').append(setting);
		}
		return sb.toString();
	}

	/**
	 * Adds all the parameter settings from the other source context settings.
	 * 
	 * @param ctxSettings
	 *            the context settings to add.
	 */
	@Override
	public void addAll(ContextSettings ctxSettings) {
		// The cast requires a ContextSettingsImpl argument. Iterating the source's live map means
		// the source must not be changed during the loop.
		Collection<ParameterSettingsImpl> parameterSettings = ((ContextSettingsImpl) ctxSettings)
				.getParameterSettingMap().values();

		for (ParameterSettings addition : parameterSettings) {
			ParameterSettings existing = this.getParameterSettings(addition.getParameter());
			// Only a parameter that is missing here, or whose entry is empty, receives a copy. For
			// example, if this object already holds non-empty settings for P and the argument also
			// holds P, this object's P is kept unchanged.
			if (existing == null || existing.isEmpty()) {
				this.addParameterSettings(new ParameterSettingsImpl(addition));
			}
		}
	}

	/**
	 * Adds a current settings object. If the {@link #getParameterSettings(String)}
	 * previously returned a non <code>null</code> value for the given parameter,
	 * the same {@link ParameterSettings} is reused. Otherwise, a new
	 * {@link ParameterSettings} is created and registered before adding the new
	 * setting to it.
	 * 
	 * @param setting
	 *            The setting to add.
	 */
	public void addCurrentSetting(final Setting setting) {
		// On the first setting for a parameter a fresh ParameterSettingsImpl is registered under
		// the parameter's name. Later settings for the same name reuse that entry.
		Assert.argNotNull(setting, "setting");
		String parameterName = setting.getParameter().getName();
		ParameterSettingsImpl settings = this.parameterSettingMap.get(parameterName);
		if (settings == null) {
			settings = new ParameterSettingsImpl(setting.getParameter());
			this.parameterSettingMap.put(parameterName, settings);
		}
		settings.addCurrentSetting(setting);
	}

	/**
	 * Same as {@link #addCurrentSetting(Setting)}, but marks the setting as an
	 * "updated" one.
	 */
	public void addUpdatedSetting(final Setting setting) {
		Assert.argNotNull(setting, "setting");
		String parameterName = setting.getParameter().getName();
		// Same lazy creation as in addCurrentSetting, so current and updated settings of one
		// parameter share a single entry.
		ParameterSettingsImpl settings = this.parameterSettingMap.get(parameterName);
		if (settings == null) {
			settings = new ParameterSettingsImpl(setting.getParameter());
			this.parameterSettingMap.put(parameterName, settings);
		}
		settings.addUpdatedSetting(setting);
	}

	/**
	 * Replaces any existing entry with the same parameter name. The cast fails for
	 * ParameterSettings implementations other than ParameterSettingsImpl.
	 */
	public void addParameterSettings(final ParameterSettings parameterSettings) {
		this.parameterSettingMap.put(parameterSettings.getParameter().getName(),
				(ParameterSettingsImpl) parameterSettings);
	}

	@Override
	public StandAloneContext getContext() {
		return this.context;
	}

	/**
	 * For inner use only.
	 * 
	 * @return the parameter settings map
	 */
	public Map<String, ParameterSettingsImpl> getParameterSettingMap() {
		// Returns the live internal map, so changes made through it alter this object directly.
		return getParameterSettingMapInternal();
	}

	@Override
	public Set<Parameter> getParameters() {
		// A new set is built on each call, so changing it does not affect the map.
		Set<Parameter> parameters = new HashSet<>(this.parameterSettingMap.size());
		for (ParameterSettingsImpl settings : this.parameterSettingMap.values()) {
			parameters.add(settings.getParameter());
		}
		return parameters;
	}

	@Override
	public ParameterSettings getParameterSettings(String parameterName) {
		return this.parameterSettingMap.get(parameterName);
	}

	@Override
	public ParameterSettings getParameterSettings(final Parameter parameter) {
		// A null parameter yields null rather than an error, unlike the isUpdated overloads, which
		// reject null.
		return parameter == null ? null : getParameterSettings(parameter.getName());
	}

	@Override
	public Setting getSetting(BeamProcess beamProcess, final String parameterName) {
		// A name with no entry returns null; otherwise the per-beam-process choice is delegated to
		// ParameterSettings.
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		if (parameterSetting == null) {
			return null;
		} else {
			return parameterSetting.getSetting(beamProcess);
		}
	}

	@Override
	public Setting getSetting(final BeamProcess beamProcess, final Parameter parameter) {
		return parameter == null ? null : getSetting(beamProcess, parameter.getName());
	}

	@Override
	public Setting getCurrentSetting(BeamProcess beamProcess, final String parameterName) {
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		if (parameterSetting == null) {
			return null;
		} else {
			return parameterSetting.getCurrentSetting(beamProcess);
		}
	}

	@Override
	public Setting getCurrentSetting(BeamProcess beamProcess, final Parameter parameter) {
		return parameter == null ? null : getCurrentSetting(beamProcess, parameter.getName());
	}

	@Override
	public Setting getUpdatedSetting(BeamProcess beamProcess, final String parameterName) {
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		if (parameterSetting == null) {
			return null;
		} else {
			return parameterSetting.getUpdatedSetting(beamProcess);
		}
	}

	@Override
	public Setting getUpdatedSetting(BeamProcess beamProcess, final Parameter parameter) {
		return parameter == null ? null : getUpdatedSetting(beamProcess, parameter.getName());
	}

	@Override
	public Set<Setting> getUpdatedSettings() {
		// The LinkedHashSet keeps the order in which the HashMap yields its entries, which is
		// unspecified, and drops any setting returned twice.
		Set<Setting> result = new LinkedHashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			result.addAll(element.getUpdatedSettings());
		}
		return result;
	}

	@Override
	public Set<Setting> getSettings() {
		Set<Setting> result = new LinkedHashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			result.addAll(element.getSettings());
		}
		return result;
	}

	@Override
	public Set<Setting> getCurrentSettings() {
		Set<Setting> result = new LinkedHashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			result.addAll(element.getCurrentSettings());
		}
		return result;
	}

	@Override
	public Set<BeamProcess> getUpdatedBeamProcesses() {
		// A beam process updated under several parameters appears only once.
		Set<BeamProcess> result = new HashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			result.addAll(element.getUpdatedBeamProcesses());
		}
		return result;
	}

	@Override
	public Set<BeamProcess> getCurrentBeamProcesses() {
		Set<BeamProcess> result = new HashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			result.addAll(element.getCurrentBeamProcesses());
		}
		return result;
	}

	@Override
	public Set<Parameter> getUpdatedParameters() {
		// Only parameters whose entry reports isUpdated are included, and entries with no updates
		// are skipped.
		Set<Parameter> result = new HashSet<>();
		for (ParameterSettingsImpl element : this.parameterSettingMap.values()) {
			if (element.isUpdated()) {
				result.add(element.getParameter());
			}
		}
		return result;
	}

	@Override
	public int size() {
		// Counts parameter entries, not individual settings. An entry that holds no settings still
		// counts, so isEmpty can be false while no setting is present.
		return this.parameterSettingMap.size();
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public boolean isUpdated(final String parameterName) {
		// A null name fails the Assert; an unknown name returns false.
		Assert.argNotNull(parameterName, PARAMETER_NAME_ARGUMENT_NAME);
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		if (parameterSetting == null) {
			return false;
		} else {
			return parameterSetting.isUpdated();
		}
	}

	@Override
	public boolean isUpdated(Parameter parameter) {
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
		return isUpdated(parameter.getName());
	}

	@Override
	public boolean isUpdated(final BeamProcess beamProcess, final String parameterName) {
		// Both arguments are checked before any lookup, so null fails even for parameters that are
		// absent.
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameterName, PARAMETER_NAME_ARGUMENT_NAME);
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		if (parameterSetting == null) {
			return false;
		} else {
			return parameterSetting.isUpdated(beamProcess);
		}
	}

	@Override
	public boolean isUpdated(final BeamProcess beamProcess, final Parameter parameter) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
		return isUpdated(beamProcess, parameter.getName());
	}

	@Override
	public void updateSetting(BeamProcess beamProcess, String parameterName, ImmutableValue updatedValue,
			SettingPartEnum settingPart) {
		Assert.argNotNull(beamProcess, BEAM_PROCESS_ARGUMENT_NAME);
		Assert.argNotNull(parameterName, PARAMETER_NAME_ARGUMENT_NAME);
		Assert.argNotNull(settingPart, "settingPart");
		ParameterSettings parameterSetting = getParameterSettings(parameterName);
		// Unlike the add methods, an update never creates an entry. The parameter must already
		// have been added, or this Assert fails.
		Assert.notNull(parameterSetting, "ParameterSettings does not exist for parameter: " + parameterName);
		// updatedValue is not checked here and is passed on as is.
		parameterSetting.updateSetting(beamProcess, updatedValue, settingPart);
	}

	@Override
	public void updateSetting(BeamProcess beamProcess, Parameter parameter, ImmutableValue updatedValue,
			SettingPartEnum settingPart) {
		Assert.argNotNull(parameter, PARAMETER_ARGUMENT_NAME);
		updateSetting(beamProcess, parameter.getName(), updatedValue, settingPart);
	}

	@Override
	public void round() {
		// Rounding is delegated to each parameter entry in map iteration order.
		Iterator<ParameterSettingsImpl> iterator = this.parameterSettingMap.values().iterator();
		while (iterator.hasNext()) {
			ParameterSettings paramSettings = iterator.next();
			paramSettings.round();
		}
	}

	/**
	 * Inner use only.
	 */
	private Map<String, ParameterSettingsImpl> getParameterSettingMapInternal() {
		// Hands out the map itself; both getParameterSettingMap and the copy constructor rely on
		// this.
		return this.parameterSettingMap;
	}
}
