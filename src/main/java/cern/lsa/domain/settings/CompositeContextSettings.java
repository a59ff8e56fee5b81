/*
 * Joins context settings with non-multiplexed settings over one parameter set, and gives a named
 * parameter's value for a given drivable context.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.value.ImmutableValue;

import java.util.Set;

public interface CompositeContextSettings {

    Set<Parameter> getParameters();

    ContextSettings getContextSettings();

    ContextSettings getNonMultiplexedSettings();

    ImmutableValue getValue(DrivableContext drivableContext, String parameterName);

}
