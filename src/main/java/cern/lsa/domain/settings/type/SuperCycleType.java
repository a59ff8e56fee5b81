package cern.lsa.domain.settings.type;

/**
 * The super cycle type store all the information regarding a super cycling scheduling
 * 
 */
public interface SuperCycleType extends TypeScheduler {

    /**
     * Get the beamprocess type
     * 
     * @param beamProcessTypeName
     *            the name of the beam process type
     * @return the specific beam process type
     */
    BeamProcessType getBeamProcessType(String beamProcessTypeName);

}
