package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.CernAccelerator;

/**
 * PSB beams
 *
 * @see Beam
 */
public enum PsbBeam implements Beam {

    BEAM1(1), BEAM2(2), BEAM3(3), BEAM4(4);

    private final int beamNo;

    private PsbBeam(final int beamNumber) {
        this.beamNo = beamNumber;
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.PSB;
    }

    @Override
    public int getBeamNumber() {
        return this.beamNo;
    }

    /**
     * Get the {@link PsbBeam} corresponding to the given beamNumber.
     */
    public static PsbBeam fromBeamNumber(final int beamNumber) throws IllegalArgumentException {
        // The valid range is 1 to 4. Any other number throws IllegalArgumentException.
        switch (beamNumber) {
            case 1:
                return BEAM1;
            case 2:
                return BEAM2;
            case 3:
                return BEAM3;
            case 4:
                return BEAM4;
            default:
                throw new IllegalArgumentException("PSB beam number must be 1, 2, 3 or 4, not " + beamNumber);
        }
    }

    /**
     * Get the {@link PsbBeam} corresponding to the given non-standard name, i.e. PISAB1, PISAB2, .. should be
     * passed as parameter, instead of BEAM1, BEAM2, ...
     *
     * @param nonStandardName the non standard name to resolve the beam (eg: PISAB1 or PISAB2)
     * @return the corresponding {@link PsbBeam}
     * @throws IllegalArgumentException in case the name cannot be resolved
     */
    @Deprecated
    public static PsbBeam fromNonStandardName(String nonStandardName) {
        // Only the last character is read, so "PISAB3" gives "3" and BEAM3. Numbers 0 and 5 to 9
        // parse but are rejected by fromBeamNumber. An empty name throws
        // StringIndexOutOfBoundsException here, outside the try.
        String lastDigit = nonStandardName.substring(nonStandardName.length() - 1);
        try {
            final int beamNumber = Integer.parseInt(lastDigit);
            return fromBeamNumber(beamNumber);

        } catch (Exception exception) {
            // This covers both a non-digit last character and an out-of-range digit.
            throw new IllegalArgumentException("Unrecognizable beam name: " + nonStandardName, exception);
        }
    }
}
