package cern.accsoft.steering.logging.extractor.commons.enums;

/**
 * The on/off options of an extraction, shared by the whole application. Only the consistency
 * check is on by default.
 */
public enum Settings {
    ExtractStatusInformation(false),
    ExtractRtTrims(false),
    SubtractReference(false),
    ExtractReference(false),
    ExtractCodCurrent(false),
    DoConsistencyCheck(true),
    ForceExtraction(false),
    ExtractMask(false);

    private volatile boolean value;

    Settings(boolean defaultValue) {
        this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
