/*
 * Reads an optics request's accelerator, particle transfer, beam process type names and optic ids
 * from the attribute map handed to AbstractPropertiesHolder. The public constants are the keys
 * that whoever fills the map must use, and each getter looks up one of them.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.optics.OpticsRequest;

import java.util.Map;
import java.util.Set;

public class OpticsRequestImpl extends AbstractPropertiesHolder implements OpticsRequest {

    private static final long serialVersionUID = 1L;

    /**
     * These keys must match the ones used when the constructor's map is filled. A value stored
     * under another key is never read by these getters.
     */
    public static final String ACCELERATOR = "OpticsRequestImpl.accelerator";
    public static final String PARTICLE_TRANSFER = "OpticsRequestImpl.particleTransfer";
    public static final String BEAM_RPOCESS_TYPE_NAMES = "OpticsRequestImpl.beamProcessTypeNames";
    public static final String OPTIC_IDS = "OpticsRequestImpl.opticIds";

    public OpticsRequestImpl(Map<String, Object> attributes) {
	super(attributes);
    }

    @Override
    public Accelerator getAccelerator() {
	// The stored value is cast directly, so a value of another type under this key fails with
	// ClassCastException.
	return (Accelerator) getProperty(ACCELERATOR);
    }

    @Override
    public ParticleTransfer getParticleTransfer() {
	return (ParticleTransfer) getProperty(PARTICLE_TRANSFER);
    }

    @Override
    public Set<String> getBeamProcessTypeNames() {
	return getPropertyAsSet(BEAM_RPOCESS_TYPE_NAMES, String.class);
    }

    @Override
    public Set<Long> getOpticIds() {
	return getPropertyAsSet(OPTIC_IDS, Long.class);
    }

}
