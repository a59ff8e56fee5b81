package cern.accsoft.commons.domain.modes;

/**
 * Beam modes of the LHC beams, as the fill data of the logging lists them.
 */
public enum LhcBeamMode {
    /**
     * Unlike LhcAcceleratorMode, this enum is not Named. NOMODE and RECOVERY exist in both as
     * separate constants.
     */
    NOMODE, SETUP, INJPROT, INJSTUP, INJPHYS, PRERAMP, RAMP, FLATTOP, SQUEEZE, ADJUST, STABLE, UNSTABLE, BEAMDUMP,
    RAMPDOWN, RECOVERY, INJDUMP, CIRCDUMP, ABORT, CYCLING, WBDUMP, NOBEAM;
}
