package cern.accsoft.cals.extr.domain.core.constants;

/**
 * Enum defining the storage types for variables.
 */
public enum VariableType {
    /**
     * No data is attached; callers branch on the constant itself.
     */
    ONLINE, ONLINE_VERSIONED, OFFLINE
}
