/*
 * Names the end points of the SPS AWAKE destination. getName gives the hyphenated label, and
 * getBeamDestination always returns AWAKE.
 */
package cern.accsoft.commons.domain.beamdestinations;

public enum SpsAwakeEndPoint implements BeamDestinationEndPoint {

    NO_EXTRACTION("NO-EXTRACTION"),

    T40("T40"),

    TT40_TED("TT40-TED");

    private final String name;

    private SpsAwakeEndPoint(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SpsBeamDestination getBeamDestination() {
        return SpsBeamDestination.AWAKE;
    }

}
