package cern.lsa.app.selection;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

/**
 * A selector to choose particle transfers.
 * 
 */
public interface ParticleTransferSelector {

	/**
	 * Registers a listener to receive changes in the particle transfer
	 * selection.
	 * 
	 * @param l
	 *            The new listener
	 */
	void addParticleTransferSelectionListener(ParticleTransferSelectionListener l);

	/**
	 * Un-registers a listener to stop receiving changes in the particle
	 * transfer selection.
	 * 
	 * @param l
	 *            The listener to remove
	 */
	void removeParticleTransferSelectionListener(ParticleTransferSelectionListener l);

	/**
	 * 
	 * @return All particle transfers currently selected
	 */
	Set<ParticleTransfer> getSelectedParticleTransfers();
}
