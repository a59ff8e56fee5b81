package cern.accsoft.commons.domain.modes;

/**
 * Accelerator modes of the PSB. No mode is defined for it yet, so its set of modes is empty.
 */
public enum PsbAcceleratorMode implements AcceleratorMode {
/**
 * No constants precede the semicolon, so valueOf rejects every name.
 */
;

    @Override
    public String getName() {
        return name();
    }
}
