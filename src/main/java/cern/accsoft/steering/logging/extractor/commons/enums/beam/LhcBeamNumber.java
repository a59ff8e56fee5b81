/*
 * Two LHC beams, each with a display name and a zero-based YASP index: B1 has index 0 and B2 has
 * index 1.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.beam;

public enum LhcBeamNumber implements BeamNumber {
    B1("Beam 1", 0),
    B2("Beam 2", 1);

    private String name;
    private int yaspBeamIndex;

    LhcBeamNumber(String name, int yaspBeamIndex) {
        this.name = name;
        this.yaspBeamIndex = yaspBeamIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getYaspBeamIndex() {
        return yaspBeamIndex;
    }
}
