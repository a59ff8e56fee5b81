/*
 * Defines the one AD beam as an enum constant. It reports its enum name, its accelerator and its
 * number through the Beam interface, and a static lookup maps a number back to the constant.
 */
package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.CernAccelerator;

/**
 * AD beams
 *
 * @see Beam
 */
public enum AdBeam implements Beam {

    BEAM1(1);

    private final int beamNo;

    private AdBeam(final int beamNumber) {
        this.beamNo = beamNumber;
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.AD;
    }

    @Override
    public int getBeamNumber() {
        return this.beamNo;
    }

    /**
     * Get the {@link AdBeam} corresponding to the given beamNumber.
     *
     * @see Beam#getBeamNumber()
     */
    public static AdBeam fromBeamNumber(final int beamNumber) throws IllegalArgumentException {
        // Only 1 resolves; any other value, such as 0 or 2, throws IllegalArgumentException. A new
        // constant therefore also needs its own case here.
        switch (beamNumber) {
            case 1:
                return BEAM1;
            default:
                throw new IllegalArgumentException("AD beam number must be 1, not " + beamNumber);
        }
    }
}
