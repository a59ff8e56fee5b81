package cern.lsa.domain.cern.settings.spi.lktim;

import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.spi.ContextSettingsImpl;

abstract class LktimSettingsUtils {
    

    /**
     * Sets the Scalar value of the parameter. If the parameter has no settings yet in this context, a new setting is
     * added first.
     * 
     * @param ctxSettings
     *            the context settings
     * @param parameter
     *            the parameter to set
     * @param value
     *            the parameter value (note that only Boolean, Integer, Long, Float, Double and String are supported)
     */
    static void setValue(ContextSettings ctxSettings, Parameter parameter, Object value) {
        // Settings are read before the new value is applied, so a missing entry is added first and
        // then updated in the same call.
        ParameterSettings settings = ctxSettings.getParameterSettings(parameter);
        BeamProcess beamprocess = Contexts.getCompatibleBeamProcess(ctxSettings.getContext(), parameter);
        ImmutableValue val = ValueFactory.createScalar(parameter.getValueType(), parameter.getValueDescriptor(),
                value);
        if (settings == null) {
            // The cast below works only when the context settings are a ContextSettingsImpl; any
            // other implementation makes the first write fail.
            Setting setting = SettingFactory.newSetting(beamprocess, parameter, val);
            // TODO - what to do if new parameter?!
            ((ContextSettingsImpl) ctxSettings).addCurrentSetting(setting);
        }
        // This runs for new and existing settings alike, so a freshly added setting is updated
        // with the same value at once.
        ctxSettings.updateSetting(beamprocess, parameter, val, SettingPartEnum.UPDATE_TARGET_NO_CORRECTION);
    }
}
