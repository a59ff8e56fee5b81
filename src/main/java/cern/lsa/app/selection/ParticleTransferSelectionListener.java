package cern.lsa.app.selection;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.EventListener;
import java.util.Set;

/**
 * Listener for events when selected {@link ParticleTransfer}s change.
 * 
 */
public interface ParticleTransferSelectionListener extends EventListener {
	/**
	 * Particle transfer selection change event.
	 * 
	 * @param pt the Set of currently selected {@link ParticleTransfer}s.
	 */
	void selectedParticleTransfersChanged(Set<ParticleTransfer> pt);
}
