package cern.accsoft.commons.domain.modes;

/**
 * Accelerator modes of the LHC, as the fill data of the logging lists them.
 */
public enum LhcAcceleratorMode implements AcceleratorMode {
    /**
     * getName returns the constant name unchanged, so renaming a constant changes the name callers
     * see.
     */
    NOMODE, ACCESS, SHUTDOWN, COOLDOWN, CHECKOUT, MACHTEST, CALIB, BMSETUP, PROTPHYS, IONPHYS, SPOPTPHY, MD, WARMUP,
    RECOVERY, SECTDEP;

    @Override
    public String getName() {
        return name();
    }
}
