/*
 * Enumerates particle species, each with a signed charge count and a rest mass in electronvolts,
 * both fixed per constant and exposed through getters.
 */
package cern.accsoft.commons.domain;

import cern.accsoft.commons.util.Named;

public enum ParticleType implements Named {

    ELECTRON(-1, 510999.0),

    PROTON(1, 938272013.0),

    @Deprecated
    ANTIPROTON(-1, 938272013.0),

    PBAR(-1, 938272013.0),

    MUON(-1, 105658371.5),

    PION_PLUS(1, 139570180.0),

    PION_MINUS(-1, 139570180.0),

    KAON(1, 493660000.0),

    /**
     * PB54 and PB82 share one rest mass and differ only in charge count, as do AR11 and AR18.
     */
    PB54(54, 193687456600.0),

    PB82(82, 193687456600.0),

    XE39(39, 120054110000.0),

    XE54(54, 120164000000.0),

    AR11(11, 37260100000.0),

    AR18(18, 37260100000.0),

    HMINUS(-1, 939294000.0);

    private final double restMassEV;

    private final int numberOfCharges;

    /**
     * The charge count comes first, then the rest mass in eV; e.g. PROTON is built from 1 and
     * 938272013.0.
     */
    private ParticleType(int numberOfCharges, double restMassEV) {
        this.restMassEV = restMassEV;
        this.numberOfCharges = numberOfCharges;
    }

    @Override
    public String getName() {
        return name();
    }

    public double getRestMassEV() {
        return restMassEV;
    }

    public int getNumberOfCharges() {
        return this.numberOfCharges;
    }

}
