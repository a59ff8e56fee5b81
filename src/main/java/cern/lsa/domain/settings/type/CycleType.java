package cern.lsa.domain.settings.type;

import cern.lsa.domain.commons.AttributeAware;

/**
 * The cycle type store all the information regarding a cycling scheduling
 * 
 */
public interface CycleType extends TypeScheduler, AttributeAware {

    /**
     * Get the beamprocess type
     * 
     * @param beamProcessTypeName the name of the beam process type
     * @return the specific beam process type
     */
    BeamProcessType getBeamProcessType(String beamProcessTypeName);

}
