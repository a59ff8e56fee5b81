/*
 * Names the end points of the SPS LHC_B1 destination; each returns LHC_B1. Labels such as
 * NO-EXTRACTION recur in the other end-point enums.
 */
package cern.accsoft.commons.domain.beamdestinations;

public enum SpsLhcB1EndPoint implements BeamDestinationEndPoint {

    NO_EXTRACTION("NO-EXTRACTION"),

    LHC_RING1("LHC-RING1"),

    TI2_TED("TI2-TED"),

    TT60_TED("TT60-TED");

    private final String name;

    private SpsLhcB1EndPoint(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SpsBeamDestination getBeamDestination() {
        return SpsBeamDestination.LHC_B1;
    }
}
