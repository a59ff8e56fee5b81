/*
 * Typed accessors over the criteria map that ElementsRequestBuilder builds, stored through
 * AbstractPropertiesHolder. Each getter looks up its value under one of the key constants below
 * and casts it to the expected type. The two flags fall back to false when their key is absent.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.optics.ElementType;
import cern.lsa.domain.optics.ElementsRequest;

import java.util.Map;
import java.util.Set;

/**
 * Implementation of ElementsRequest. Property can be get by standard ways, like;
 * getProperty("ElementsRequestsRequestImpl.acceleratorZone");
 * getPropertyAsSet(ElementsRequestImpl.ELEMENT_NAMES, String.class);
 * 
 */
public class ElementsRequestImpl extends AbstractPropertiesHolder implements ElementsRequest {

	/** Serial version uid */
	private static final long serialVersionUID = 1L;

	/** Property key of AcceleratorZone */
	public static final String ACCELERATOR_ZONE = "ElementsRequestsRequestImpl.acceleratorZone";
    /**
     * ElementsRequestBuilder writes under these same constants, so changing a string here moves
     * both sides together.
     */
    public static final String PARTICLE_TRANSFER = "ElementsRequestsRequestImpl.particleTransfer";

	/** Property key of Set of Element names */
	public static final String ELEMENT_NAMES = "ElementsRequestsRequestImpl.elementNames";

	/** Property key of Set of Logical hardware names */
	public static final String LOGICAL_HW_NAMES = "ElementsRequestsRequestImpl.logicalHwNames";

	/** Property key of Set of ElementType */
	public static final String TYPES = "ElementsRequestsRequestImpl.types";

    public static final String STEERING = "ElementsRequestsRequestImpl.steering";
    public static final String EXCLUDE_OBSOLETE = "ElementsRequestsRequestImpl.excludeObsolete";

	/**
	 * Constructor.
	 * 
	 * @param attributes
	 *            property map
	 */
	public ElementsRequestImpl(final Map<String, Object> attributes) {
		// The map is passed straight to AbstractPropertiesHolder, and ElementsRequestBuilder hands
		// over a fresh copy on each build.
		super(attributes);
	}

	@Override
	public AcceleratorZone getAcceleratorZone() {
		// Throws ClassCastException if something other than an AcceleratorZone was stored under
		// the key.
		return (AcceleratorZone) getProperty(ACCELERATOR_ZONE);
	}

    @Override
    public ParticleTransfer getParticleTransfer() {
        return (ParticleTransfer) getProperty(PARTICLE_TRANSFER);
    }

	@Override
	public Set<String> getElementNames() {
		return getPropertyAsSet(ELEMENT_NAMES, String.class);
	}

	@Override
	public Set<String> getLogicalHwNames() {
		return getPropertyAsSet(LOGICAL_HW_NAMES, String.class);
	}

	@Override
	public Set<ElementType> getTypes() {
		return getPropertyAsSet(TYPES, ElementType.class);
	}

    @Override
    public boolean getSteering() {
        Boolean steering = (Boolean) getProperty(STEERING);
        // A missing key means steering was never requested and reads as false; the builder only
        // ever stores TRUE.
        return steering == null ? false : steering.booleanValue();
    }

    @Override
    public boolean excludeObsolete() {
        Boolean excludeObsolete = (Boolean) getProperty(EXCLUDE_OBSOLETE);
        // Same default as getSteering: an absent key reads as false.
        return excludeObsolete == null ? false : excludeObsolete.booleanValue();
    }
}
