/*
 * Defines the one SPS beam as an enum constant. It returns its enum name, the SPS accelerator and
 * its number through the Beam interface, and a static lookup maps a number back.
 */
package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.CernAccelerator;

/**
 * SPS beams
 *
 * @see Beam
 */
public enum SpsBeam implements Beam {

    BEAM1(1);

    private final int beamNo;

    private SpsBeam(final int beamNumber) {
        this.beamNo = beamNumber;
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.SPS;
    }

    @Override
    public int getBeamNumber() {
        return this.beamNo;
    }

    /**
     * Get the {@link SpsBeam} corresponding to the given beamNumber.
     *
     * @see Beam#getBeamNumber()
     */
    public static SpsBeam fromBeamNumber(final int beamNumber) throws IllegalArgumentException {
        // The switch resolves 1 alone; every other number, for example 0, throws
        // IllegalArgumentException. Adding a constant means adding its case.
        switch (beamNumber) {
            case 1:
                return BEAM1;
            default:
                throw new IllegalArgumentException("SPS beam number must be 1, not " + beamNumber);
        }
    }
}
