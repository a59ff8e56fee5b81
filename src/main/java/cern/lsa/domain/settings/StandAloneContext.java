package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.commons.AttributeAware;

import java.util.List;
import java.util.Set;

/**
 * A context that stands on its own. Stand-alone contexts own {@link ParticleTransfer}s that can be accessed through
 * the {@link #getParticleTransfers()} method.
 * 
 */
public interface StandAloneContext extends Context, AttributeAware {

    /**
     * Returns the particle transfers owned by this context.
     * 
     * @return the particle transfers owned by this context
     */
    Set<ParticleTransfer> getParticleTransfers();

    /**
     * Returns the list of {@link BeamProcess}s that are part of this stand-alone context.
     * 
     * @return the beam processes part of this context
     */
    List<BeamProcess> getBeamProcesses();

    /**
     * Stand-alone contexts have a category which groups them into user domains.
     * 
     * @return the context's context category
     */
    ContextCategory getContextCategory();
    
    /**
     * Returns <code>true</code> if the context is multiplexed.
     * 
     * @return <code>true</code> if multiplexed
     */
    boolean isMultiplexed();

    /**
     * Return <code>true</code> if the context is resident.
     * 
     * @return <code>true</code> if resident
     */
    boolean isResident();
}
