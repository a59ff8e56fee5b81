package cern.accsoft.steering.logging.extractor.commons.enums;

/**
 * The numeric options of an extraction, shared by the whole application.
 */
public enum SettingsDouble {
    /** Minimum transfer line BCT intensity, in 1e10 charges, for data to be extracted. */
    TiBctLimit(1.0);

    /**
     * Volatile, so a limit set on one thread is seen by other threads without locking.
     */
    private volatile double value;

    SettingsDouble(double defaultValue) {
        this.value = defaultValue;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
