package cern.accsoft.commons.domain.modes;

/**
 * Accelerator modes of LEIR. No mode is defined for it yet, so its set of modes is empty.
 */
public enum LeirAcceleratorMode implements AcceleratorMode {
/**
 * The lone semicolon ends an empty constant list, so values() returns an empty array.
 */
;

    @Override
    public String getName() {
        return name();
    }
}
