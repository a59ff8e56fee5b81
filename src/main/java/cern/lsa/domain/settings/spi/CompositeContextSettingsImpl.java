/*
 * Combines a multiplexed ContextSettings and a non-multiplexed ContextSettings behind one
 * CompositeContextSettings view. getParameters merges the parameters of both parts. getValue looks
 * a name up in the multiplexed part first and only falls back to the non-multiplexed part, so a
 * parameter present in both is always resolved from the multiplexed side. Both parts are fixed at
 * construction and held by reference.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableValue;
import cern.lsa.domain.settings.CompositeContextSettings;
import cern.lsa.domain.settings.ContextSettings;
import cern.lsa.domain.settings.DrivableContext;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.Settings;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @see CompositeContextSettings
 */
public class CompositeContextSettingsImpl implements CompositeContextSettings, Serializable {
    private static final long serialVersionUID = 1L;

    private final ContextSettings contextSettings;
    private final ContextSettings nonMultiplexedSettings;

    /**
     * Both parts are required; a null argument fails here instead of later inside getParameters or
     * getValue.
     */
    public CompositeContextSettingsImpl(ContextSettings contextSettings, ContextSettings nonMultiplexedSettings) {
        Assert.notNull(contextSettings, "contextSettings must not be null");
        Assert.notNull(nonMultiplexedSettings, "nonMultiplexedSettings must not be null");

        this.contextSettings = contextSettings;
        this.nonMultiplexedSettings = nonMultiplexedSettings;
    }

    @Override
    public ContextSettings getContextSettings() {
        return this.contextSettings;
    }

    @Override
    public ContextSettings getNonMultiplexedSettings() {
        return this.nonMultiplexedSettings;
    }

    @Override
    public Set<Parameter> getParameters() {
        // The LinkedHashSet lists the multiplexed parameters first, then the non-multiplexed ones.
        // A parameter found in both parts appears only once, as decided by its equals.
        Set<Parameter> parameters = new LinkedHashSet<>();
        parameters.addAll(this.contextSettings.getParameters());
        parameters.addAll(this.nonMultiplexedSettings.getParameters());
        return parameters;
    }

    @Override
    public ImmutableValue getValue(DrivableContext drivableContext, String parameterName) {
        // The multiplexed part is checked first, so its settings take priority over a
        // non-multiplexed entry with the same name.
        ParameterSettings parameterSettings = this.contextSettings.getParameterSettings(parameterName);
        if (parameterSettings != null) {
            // The value is computed for the drivable context passed in by the caller.
            return Settings.computeContextValue(drivableContext, parameterSettings);
        } else {
            parameterSettings = this.nonMultiplexedSettings.getParameterSettings(parameterName);
            if (parameterSettings != null) {
                // Here the value is computed against the non-multiplexed settings' own context,
                // and the drivableContext argument is not used.
                return Settings.computeContextValue(this.nonMultiplexedSettings.getContext(), parameterSettings);
            } else {
                // Reached only when neither part has settings for the name.
                return null;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The multiplexed block is printed first, then the non-multiplexed block after a blank
        // line.
        builder.append("ArchiveSettings:\nMultiplexed settings:\n").append(this.contextSettings.toString());
        builder.append("\n\nNon-multiplexed settings:\n").append(this.nonMultiplexedSettings);
        return builder.toString();
    }
}
