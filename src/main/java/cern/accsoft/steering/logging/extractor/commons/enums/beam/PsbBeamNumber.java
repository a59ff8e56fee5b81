/*
 * Four beams, B1 to B4, each with a display name and a zero-based YASP index one below its number,
 * so B3 has index 2.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.beam;

public enum PsbBeamNumber implements BeamNumber {
    B1("Beam 1", 0),
    B2("Beam 2", 1),
    B3("Beam 3", 2),
    B4("Beam 4", 3);

    private String name;
    private int yaspBeamIndex;

    PsbBeamNumber(String name, int yaspBeamIndex) {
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
