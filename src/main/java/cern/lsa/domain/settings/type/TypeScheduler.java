package cern.lsa.domain.settings.type;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.List;
import java.util.Set;

/**
 * A common type for cycle type and super cycle type schedulers
 * 
 */
public interface TypeScheduler extends ContextType {

	/**
	 * Returns the scheduled items
	 * 
	 * @return the scheduled items
	 */
	List<TypeSchedulingItem> getSchedulings();

	/**
	 * Returns the particle transfers
	 * 
	 * @return the particle transfers
	 */
	Set<ParticleTransfer> getParticleTransfers();
}
