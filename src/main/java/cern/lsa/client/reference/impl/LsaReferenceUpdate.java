package cern.lsa.client.reference.impl;

import cern.lsa.domain.settings.ContextFamily;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Models an LSA reference update notification, as produced by LSA meta-devices.
 */
class LsaReferenceUpdate {

    private final String drivableContextName;
    private final ContextFamily contextFamily;
    private final Set<String> fullParameterNames;

    LsaReferenceUpdate(String drivableContextName, ContextFamily contextFamily, String[] fullParameterNames) {
        this.drivableContextName = drivableContextName;
        this.contextFamily = contextFamily;
        // A null array becomes an empty set; duplicate names are merged.
        this.fullParameterNames = fullParameterNames == null ? Collections.emptySet() : new HashSet<>(Arrays.asList(fullParameterNames));
    }

    /**
     * @return The name of the LSA context (non-mux or multiplexed) for which the references have been retrieved.
     */
    String getDrivableContextName() {
        return drivableContextName;
    }

    /**
     * @return Context family of the LSA context (non-mux or multiplexed) for which the references have been retrieved.
     */
    ContextFamily getContextFamily() {
        return contextFamily;
    }

    /**
     * @return the list of parameters full names (including all property names or map fields) for which reference has been updated.
     */
    Set<String> getFullParameterNames() {
        return fullParameterNames;
    }

}
