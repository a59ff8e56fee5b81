/*
 * Names the end points of the SPS FTARGET destination, with hyphenated labels such as T2-T4-T6;
 * each reports FTARGET as its beam destination.
 */
package cern.accsoft.commons.domain.beamdestinations;

public enum SpsFTargetEndPoint implements BeamDestinationEndPoint {

    NO_EXTRACTION("NO-EXTRACTION"),

    T2_T4_T6("T2-T4-T6"),

    T2_T4_T6_T10("T2-T4-T6-T10"),

    TT20_TED("TT20-TED");

    private final String name;

    private SpsFTargetEndPoint(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SpsBeamDestination getBeamDestination() {
        return SpsBeamDestination.FTARGET;
    }

}
