/*
 * Names the end points of the SPS HIRADMAT destination. The label TT60-TED also occurs under
 * LHC_B1, so a label alone does not fix the destination.
 */
package cern.accsoft.commons.domain.beamdestinations;

public enum SpsHiradmatEndPoint implements BeamDestinationEndPoint {

    NO_EXTRACTION("NO-EXTRACTION"),

    TT60_TED("TT60-TED"),

    TEST_BENCH("TEST-BENCH");

    private final String name;

    private SpsHiradmatEndPoint(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SpsBeamDestination getBeamDestination() {
        return SpsBeamDestination.HIRADMAT;
    }
}
