package cern.accsoft.cals.extr.domain.core.constants;

/**
 * The LHC beam modes that the fill data records.
 */
public enum BeamModeValue {
    NOMODE, SETUP, INJPROT, INJSTUP, INJPHYS, PRERAMP, RAMP, FLATTOP, SQUEEZE, ADJUST, STABLE, UNSTABLE, BEAMDUMP,
    RAMPDOWN, RECOVERY, INJDUMP, CIRCDUMP, ABORT, CYCLING, WBDUMP, NOBEAM;

    /**
     * All names joined by commas, e.g. "NOMODE,SETUP,...,NOBEAM".
     */
    public static String getValues() {
        StringBuilder s = new StringBuilder();
        for (BeamModeValue v : values()) {
            s.append(v.name()).append(',');
        }
        // Cuts the trailing comma; this needs at least one constant, else the substring end would
        // be -1.
        return s.substring(0, s.length() - 1);
    }

    /**
     * Reads back the form written by Arrays.toString, e.g. "[RAMP, STABLE]"; brackets are optional.
     */
    public static BeamModeValue[] parseBeamModes(String asString) {
        // Trimmed first so surrounding spaces don't hide the brackets; a null argument throws
        // NullPointerException.
        String s = asString.trim();
        if (s.startsWith("[")) {
            s = s.substring(1);
        }
        if (s.endsWith("]")) {
            s = s.substring(0, s.length() - 1);
        }
        // Blank text or "[]" gives an empty array rather than an error.
        if (s.trim().isEmpty()) {
            return new BeamModeValue[0];
        }
        String[] names = s.split(",");
        BeamModeValue[] ret = new BeamModeValue[names.length];
        for (int i = 0; i < names.length; i++) {
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown or
            // empty name, e.g. "RAMP,,STABLE"; duplicates are kept.
            ret[i] = valueOf(names[i].trim());
        }
        return ret;
    }
}
