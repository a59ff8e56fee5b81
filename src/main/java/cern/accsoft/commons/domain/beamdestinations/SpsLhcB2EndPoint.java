/*
 * Names the end points of the SPS LHC_B2 destination. TT40-TED is shared with AWAKE, so only
 * getBeamDestination, always LHC_B2 here, tells the two apart.
 */
package cern.accsoft.commons.domain.beamdestinations;

public enum SpsLhcB2EndPoint implements BeamDestinationEndPoint {

    NO_EXTRACTION("NO-EXTRACTION"),

    LHC_RING2("LHC-RING2"),

    TI8_TED("TI8-TED"),

    TT40_TED("TT40-TED");

    private final String name;

    private SpsLhcB2EndPoint(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SpsBeamDestination getBeamDestination() {
        return SpsBeamDestination.LHC_B2;
    }

}
