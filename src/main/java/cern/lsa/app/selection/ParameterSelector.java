package cern.lsa.app.selection;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.Parameter;

import java.util.Set;

/**
 * Selects parameters from a cache of parameter groups built from the given particle transfers.
 */
public interface ParameterSelector {

    /**
     * Sets the particle transfers on which the internal cache of parameter groups will be based.
     */
    void setParticleTransfers(Set<ParticleTransfer> particleTransfers);

    /**
     * Gets the particle transfers currently used for the internal cache of parameter groups.
     */
    Set<ParticleTransfer> getParticleTransfers();

    void addParameterSelectionListener(ParameterSelectionListener l);

    void removeParameterSelectionListener(ParameterSelectionListener l);

    Parameter[] getSelectedParameters();

    /**
     * Returns the hierarchy of the current selection.
     */
    String getSelectedHierarchy(); 
}
