/*
 * Defines four Linac4 beams as enum constants numbered 1 to 4. Each reports its enum name,
 * accelerator and number through the Beam interface, and a static lookup maps a number back to its
 * constant.
 */
package cern.accsoft.commons.domain.beams;

import cern.accsoft.commons.domain.CernAccelerator;

/**
 * LINAC 4 Beams. Linac4 can provide 4 different type of beams.
 *
 * @see Beam
 */
public enum Linac4Beam implements Beam {

    /**
     * Each beam number comes from the constructor argument, not from the declaration order.
     */
    BEAM1(1), BEAM2(2), BEAM3(3), BEAM4(4);

    private final int beamNo;

    private Linac4Beam(final int beamNumber) {
        this.beamNo = beamNumber;
    }

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.LINAC4;
    }

    @Override
    public int getBeamNumber() {
        return this.beamNo;
    }

    /**
     * Get the {@link Linac4Beam} corresponding to the given beamNumber.
     *
     * @see Beam#getBeamNumber()
     */
    public static Linac4Beam fromBeamNumber(final int beamNumber) throws IllegalArgumentException {
        // Numbers 1 to 4 map one-to-one onto BEAM1 to BEAM4; anything else, such as 0 or 5, throws
        // IllegalArgumentException.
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
                throw new IllegalArgumentException("LINAC4 beam number must be 1, 2, 3 or 4, not " + beamNumber);
        }
    }
}
