package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.modes.LhcBeamMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * LHC beams
 *
 * @see Beam
 */
public enum LhcBeam implements Beam {

    BEAM1(1), BEAM2(2);

    /**
     * This set is built once from all LhcBeamMode constants and cannot be modified. Both beams
     * return the same instance.
     */
    private static final Set<LhcBeamMode> LHC_BEAM_MODES = Collections.unmodifiableSet(new HashSet<LhcBeamMode>(
            Arrays.asList(LhcBeamMode.class.getEnumConstants())));

    private final int beamNo;

    private LhcBeam(final int beamNumber) {
        this.beamNo = beamNumber;
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.LHC;
    }

    @Override
    public int getBeamNumber() {
        return this.beamNo;
    }

    /**
     * Get the {@link LhcBeam} corresponding to the given beamNumber.
     *
     * @see Beam#getBeamNumber()
     */
    public static LhcBeam fromBeamNumber(final int beamNumber) throws IllegalArgumentException {
        switch (beamNumber) {
            case 1:
                return BEAM1;
            case 2:
                return BEAM2;
            default:
                throw new IllegalArgumentException("LHC beam number must be 1 or 2, not " + beamNumber);
        }
    }

    /**
     * Get the {@link LhcBeam} corresponding to the given non-standard name, i.e. LHCB1 or LHCB2 should be passed as
     * parameter, instead of BEAM1 or BEAM2.
     *
     * @param nonStandardName the non standard name to resolve the beam (eg: LHCB1 or LHCB2)
     * @return the corresponding {@link LhcBeam}
     * @throws IllegalArgumentException in case the name cannot be resolved
     */
    @Deprecated
    public static LhcBeam fromNonStandardName(String nonStandardName) {
        // Only the last character is read, so "LHCB1" gives "1" and BEAM1, and any name ending in
        // 2 gives BEAM2. An empty name throws StringIndexOutOfBoundsException here, before the try
        // block.
        String lastDigit = nonStandardName.substring(nonStandardName.length() - 1);
        try {
            final int beamNumber = Integer.parseInt(lastDigit);
            return fromBeamNumber(beamNumber);

        } catch (Exception exception) {
            // Both a non-digit last character and a digit other than 1 or 2 end up here, rethrown
            // with the full name.
            throw new IllegalArgumentException("Unrecognizable beam name: " + nonStandardName, exception);
        }
    }

    /**
     * @return the beam modes of LHC beams
     */
    public Set<LhcBeamMode> getBeamModes() {
        return LHC_BEAM_MODES;
    }
}
