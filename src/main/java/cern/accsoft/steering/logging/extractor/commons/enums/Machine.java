/*
 * Lists machines, binding each to its beam-number enum class, LhcBeamNumber for LHC and
 * SingleBeamNumber otherwise, and to a YASP name returned by getYaspTransferName.
 */
package cern.accsoft.steering.logging.extractor.commons.enums;

import cern.accsoft.steering.logging.extractor.commons.enums.beam.BeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.LhcBeamNumber;
import cern.accsoft.steering.logging.extractor.commons.enums.beam.SingleBeamNumber;

public enum Machine {
    LHC(LhcBeamNumber.class, "LHCRING"),
    TI2(SingleBeamNumber.class, "LHCB1Transfer"),
    TI8(SingleBeamNumber.class, "LHCB2Transfer"),
    SPS(SingleBeamNumber.class, "SPSRING");

    private Class<? extends BeamNumber> beamEnum;
    private String yaspName;

    private <T extends Enum<T> & BeamNumber> Machine(Class<T> beamEnum, String yaspName) {
        this.beamEnum = beamEnum;
        this.yaspName = yaspName;
    }

    /**
     * The constructor admits only enums implementing BeamNumber, so calling getEnumConstants on
     * the result lists that machine's beams, e.g. B1 and B2 for LHC.
     */
    public <T extends Enum<T> & BeamNumber> Class<T> getBeamEnum() {
        return (Class<T>) beamEnum;
    }

    public String getYaspTransferName() {
        return this.yaspName;
    }

}
