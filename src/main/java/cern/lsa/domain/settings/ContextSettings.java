package cern.lsa.domain.settings;

import cern.accsoft.commons.value.ImmutableValue;

import java.util.Set;

/**
 * <p>
 * Define the set of settings allowed in a {@link Context}.
 * </p>
 */
public interface ContextSettings {
    
    /**
     * The stand-alone context these settings belong to.
     */
    StandAloneContext getContext();
    
    Set<Parameter> getParameters();

    ParameterSettings getParameterSettings(String parameterName);

    ParameterSettings getParameterSettings(Parameter parameter);

    /**
     * Setting lookups come in base, current and updated forms, each by parameter name or by
     * Parameter.
     */
    Setting getSetting(BeamProcess beamProcess, String parameterName);

    Setting getSetting(BeamProcess beamProcess, Parameter parameter);

    Setting getCurrentSetting(BeamProcess beamProcess, String parameterName);

    Setting getCurrentSetting(BeamProcess beamProcess, Parameter parameter);

    Setting getUpdatedSetting(BeamProcess beamProcess, String parameterName);

    Setting getUpdatedSetting(BeamProcess beamProcess, Parameter parameter);

    Set<Setting> getSettings();

    Set<Setting> getCurrentSettings();

    Set<Setting> getUpdatedSettings();

    Set<BeamProcess> getCurrentBeamProcesses();

    Set<BeamProcess> getUpdatedBeamProcesses();

    Set<Parameter> getUpdatedParameters();

    int size();

    boolean isEmpty();

    /**
     * Tells whether a parameter or a beam process and parameter pair has a pending update.
     */
    boolean isUpdated(String parameterName);

    boolean isUpdated(Parameter parameter);

    boolean isUpdated(BeamProcess beamProcess, String parameterName);

    boolean isUpdated(BeamProcess beamProcess, Parameter parameter);

    /**
     * Records a new value for one setting part; this adds to the updated sets.
     */
    void updateSetting(BeamProcess beamProcess, String parameterName, ImmutableValue newValue,
            SettingPartEnum newSettingPart);

    void updateSetting(BeamProcess beamProcess, Parameter parameter, ImmutableValue newValue,
            SettingPartEnum newSettingPart);
    
    /**
     * Brings the updated state into line; call it after addAll if the collections must agree.
     */
    void round();

    /**
     * Adds the passed {@link ContextSettings} (and all newly updated as well as the corresponding common
     * {@link Parameter}s and {@link Setting}s) to THIS collection. Callers shouldn't expect that the passed argument
     * will match THIS one after this call. For that, call {@link #round()}.<br>
     */
    void addAll(ContextSettings contextSettings);
}
