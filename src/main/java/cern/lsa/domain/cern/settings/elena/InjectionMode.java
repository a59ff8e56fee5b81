/*
 * Injection modes, each tied to the string used for timing. For example, LOCAL_SOURCE maps to
 * "LSOURCE".
 */
package cern.lsa.domain.cern.settings.elena;

/**
 * Injection modes supported by the ELENA ring
 */
public enum InjectionMode {
    AD("AD"),
    LOCAL_SOURCE("LSOURCE"),
    STANDALONE("STDALONE");

    /**
     * Can differ from the constant's name, so code should read this field rather than name() when
     * a timing value is needed.
     */
    private final String timingValue;

    InjectionMode(String timingValue) {
        this.timingValue = timingValue;
    }

    public String getTimingValue() {
        return timingValue;
    }
}
