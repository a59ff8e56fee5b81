package cern.lsa.domain.optics;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.io.Serializable;
import java.util.Set;

/**
 * The criteria of a search for optics; built by {@link cern.lsa.domain.optics.factory.OpticsRequestBuilder}. A
 * criterion not set reads as null.
 */
public interface OpticsRequest extends Serializable {

    Accelerator getAccelerator();

    ParticleTransfer getParticleTransfer();

    /**
     * Beam process types are matched by name.
     */
    Set<String> getBeamProcessTypeNames();

    Set<Long> getOpticIds();
}
