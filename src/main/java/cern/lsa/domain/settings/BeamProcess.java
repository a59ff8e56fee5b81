package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.type.BeamProcessPurpose;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

/**
 * <p>
 * Refers to an optics context (defined by an {@link ParticleTransfer}).
 * </p>
 */
public interface BeamProcess extends SubContext {

    /**
     * The particle transfer that defines this beam process's optics context.
     */
    ParticleTransfer getParticleTransfer();

    BeamProcessTypeCategory getCategory();

    BeamProcessPurpose getPurpose();

}
