package cern.accsoft.commons.domain.modes;

/**
 * Accelerator modes of the SPS. No mode is defined for it yet, so its set of modes is empty.
 */
public enum SpsAcceleratorMode implements AcceleratorMode {
/**
 * Constants go before this semicolon; with none, values() is empty.
 */
;

    @Override
    public String getName() {
        return name();
    }
}
