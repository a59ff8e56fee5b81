package cern.lsa.domain.settings.type;

import cern.accsoft.commons.domain.ParticleType;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

/**
 * A beam process type
 * 
 */
public interface BeamProcessType extends ContextType {

    /**
     * Returns the category for all beam processes of this beam process type
     * 
     * @return the category
     */
    BeamProcessTypeCategory getCategory();

    /**
     * Returns the particle transfer from which all beam processes of this beam process type originate
     * 
     * @return the particle transfer
     */
    ParticleTransfer getParticleTransfer();

    /**
     * Returns the purpose of this beam process type
     * 
     * @return the purpose
     */
    BeamProcessPurpose getPurpose();

    /**
     * Returns the segments of this beam process type. Segments represent "smaller phases" within a beam process.
     * 
     * @return the segment representation
     */
    BeamProcessTypeSegments getSegments();

    /**
     * The particle type for this beam process type.
     * 
     * @return the particle type
     */
    ParticleType getParticleType();

    /**
     * If true, this type and all its children are always taken explicitly.
     * 
     * @return true if this type and all its children are always taken explicitly.
     */
    boolean isExplicit();

}
