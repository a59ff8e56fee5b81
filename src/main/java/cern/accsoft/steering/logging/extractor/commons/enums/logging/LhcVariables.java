/*
 * Fixed list of LHC logging variables; each constant stores one logging name and returns it
 * through getLoggingName, so any constant can be passed wherever a LoggingVariable is expected.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

public enum LhcVariables implements LoggingVariable {

    ORBIT_H("LHC.BOFSU:POSITIONS_H"),
    ORBIT_V("LHC.BOFSU:POSITIONS_V"),
    ORBIT_REF_H("LHC.BOFSU:REF_POS_H"),
    ORBIT_REF_V("LHC.BOFSU:REF_POS_V"),
    COD_H("LHC.BOFSU:DEFLECTIONS_H"),
    COD_V("LHC.BOFSU:DEFLECTIONS_V"),
    RT_COD_H("LHC.BOFSU:OFC_DEFLECT_H"),
    RT_COD_V("LHC.BOFSU:OFC_DEFLECT_V"),
    COD_CURRENT_H("LHC.BOFSU:CURRENTS_H"),
    COD_CURRENT_V("LHC.BOFSU:CURRENTS_V"),
    FILL_NUMBER("HX:FILLN"),
    OPTICS_ID("HX:OPTID"),
    BEAM_MODE("HX:BMODE"),
    ACCELERATOR_MODE("HX:AMODE"),
    BEAM1_PRESENCE("HX:SMP1_PRESENT"),
    BEAM2_PRESENCE("HX:SMP2_PRESENT"),
    MOMENTUM("LHC.BSRA.US45.B1:ABORT_GAP_ENERGY"),
    BPM_STATUS_H("LHC.BOFSU:BPM_STATUS_H"),
    BPM_STATUS_V("LHC.BOFSU:BPM_STATUS_V"),
    COD_STATUS_H("LHC.BOFSU:COD_STATUS_H"),
    COD_STATUS_V("LHC.BOFSU:COD_STATUS_V"),
    BPM_MASK_H("LHC.BOFSU:BPM_MASK_H"),
    BPM_MASK_V("LHC.BOFSU:BPM_MASK_V");

    /**
     * Assigned only by the constructor and never changed afterwards, so each constant's name stays
     * fixed while the program runs.
     */
    private String loggingName;

    LhcVariables(String loggingName) {
        this.loggingName = loggingName;
    }

    @Override
    public String getLoggingName() {
        return loggingName;
    }

}
