/*
 * Holds one beam, B1 with YASP index 0; Machine binds this enum to TI2, TI8 and SPS, so those
 * machines offer only that beam.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.beam;

public enum SingleBeamNumber implements BeamNumber {
    B1("Beam 1", 0);

    private String name;
    private int yaspBeamIndex;

    SingleBeamNumber(String name, int yaspBeamIndex) {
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
