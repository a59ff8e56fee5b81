/*
 * Collects search criteria for element lookups in a string-keyed map and turns them into an
 * ElementsRequestImpl. Each setter stores one value under a key constant from ElementsRequestImpl
 * and returns the builder, so calls can be chained. The static by* methods are one-criterion
 * shortcuts that build at once. build() rejects an empty map and passes a copy of it to the
 * request, so later setter calls on the builder do not reach requests it already produced.
 */
package cern.lsa.domain.optics.factory;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.lsa.domain.optics.ElementType;
import cern.lsa.domain.optics.ElementsRequest;
import cern.lsa.domain.optics.spi.ElementsRequestImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builder of ElementsRequest. At least one criteria must be specified when using build() method. Example:
 * ElementsRequestBuilder.newInstance().setElementNames(elementNames).setAcceleratorZone(acceleratorZone).build();
 * 
 */
public class ElementsRequestBuilder {
    /** Properties map */
    protected final Map<String, Serializable> attributes = new HashMap<String, Serializable>();

    /**
     * @deprecated other direct methods are better
     */
    @Deprecated
    public static ElementsRequestBuilder newInstance() {
        // Chain at least one setter before build(), or build() throws.
        return new ElementsRequestBuilder();
    }

    public static ElementsRequest byAcceleratorZone(final AcceleratorZone zone) {
        return new ElementsRequestBuilder().setAcceleratorZone(zone).build();
    }

    public static ElementsRequest byParticleTransfer(final ParticleTransfer particleTransfer) {
        return new ElementsRequestBuilder().setParticleTransfer(particleTransfer).build();
    }

    public static ElementsRequest byElementNames(final Collection<String> names) {
        return new ElementsRequestBuilder().setElementNames(names).build();
    }

    public static ElementsRequest byLogicalHwName(final String name) {
        // The single name is wrapped in a one-element set and then copied by setLogicalHwNames, so
        // the request holds the same kind of set as byLogicalHwNames gives.
        return new ElementsRequestBuilder().setLogicalHwNames(Collections.singleton(name)).build();
    }

    public static ElementsRequest byLogicalHwNames(final Collection<String> names) {
        return new ElementsRequestBuilder().setLogicalHwNames(names).build();
    }

    public static ElementsRequest byTypes(final Collection<ElementType> types) {
        return new ElementsRequestBuilder().setTypes(types).build();
    }

    public ElementsRequestBuilder setAcceleratorZone(final AcceleratorZone zone) {
        // The cast throws ClassCastException if the zone's class is not Serializable. A null zone
        // is still stored as an entry, and that entry is enough for build() to pass its emptiness
        // check. Calling this twice keeps only the last zone.
        attributes.put(ElementsRequestImpl.ACCELERATOR_ZONE, (Serializable) zone);
        return this;
    }

    public ElementsRequestBuilder setParticleTransfer(final ParticleTransfer particleTransfer) {
        attributes.put(ElementsRequestImpl.PARTICLE_TRANSFER, (Serializable) particleTransfer);
        return this;
    }

    public ElementsRequestBuilder setElementNames(final Collection<String> names) {
        // Copying into a HashSet drops duplicate names and detaches the request from later changes
        // to the caller's collection. A null collection makes the HashSet constructor throw
        // NullPointerException, while an empty one still counts as a criterion.
        attributes.put(ElementsRequestImpl.ELEMENT_NAMES, new HashSet<String>(names));
        return this;
    }

    public ElementsRequestBuilder setLogicalHwNames(final Collection<String> names) {
        attributes.put(ElementsRequestImpl.LOGICAL_HW_NAMES, new HashSet<String>(names));
        return this;
    }

    public ElementsRequestBuilder setTypes(final Collection<ElementType> types) {
        attributes.put(ElementsRequestImpl.TYPES, new HashSet<ElementType>(types));
        return this;
    }

    public ElementsRequestBuilder setSteering() {
        // Only TRUE is ever stored and no setter clears the flag; ElementsRequestImpl reads an
        // absent key as false.
        attributes.put(ElementsRequestImpl.STEERING, Boolean.TRUE);
        return this;
    }

    public ElementsRequestBuilder excludeObsolete() {
        attributes.put(ElementsRequestImpl.EXCLUDE_OBSOLETE, Boolean.TRUE);
        return this;
    }

    /**
     * Returns specified ElementsRequest.
     * 
     * @return requested ElementsRequest
     * @throws IllegalArgumentException
     *             no parameter is defined
     */
    public ElementsRequest build() {
        if (attributes.isEmpty()) {
            throw new IllegalArgumentException(
                    "At least one criteria must be specified when creating ElementsRequest");
        }
        // The copy is shallow: the sets are shared, but every setter replaces its set rather than
        // changing it.
        return new ElementsRequestImpl(new HashMap<String, Object>(attributes));
    }
}
