package cern.lsa.domain.settings;

import java.util.Set;

/**
 * <p>
 * Represents collection of parameter names that could not be simultaneously incorporated into the
 * {@link DrivableContexts}
 * </p>
 *
 */
public interface NotIncorporatedParameters {
    /**
     * Both getters return parameter names, grouped by why the parameter could not be incorporated.
     */
    Set<String> getNonCountinueParameters();

    Set<String> getParametersWithSettingsOnlyInFirstContext();
}
