package cern.lsa.domain.optics;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;

import java.io.Serializable;
import java.util.Set;

/**
 * The criteria of a search for optics elements; built by
 * {@link cern.lsa.domain.optics.factory.ElementsRequestBuilder}. A criterion not set reads as null.
 */
public interface ElementsRequest extends Serializable {

    /**
     * The two boolean criteria below are primitives, so unlike the others they always hold a value
     * and never read as null.
     */
    AcceleratorZone getAcceleratorZone();

    ParticleTransfer getParticleTransfer();

    Set<String> getElementNames();

    Set<String> getLogicalHwNames();

    Set<ElementType> getTypes();

    /** true to ask for steering elements only */
    boolean getSteering();

    /** true to leave obsolete elements out */
    boolean excludeObsolete();
}
