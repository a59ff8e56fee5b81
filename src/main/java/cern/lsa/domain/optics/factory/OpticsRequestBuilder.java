/*
 * Gathers optics search criteria in a string-keyed map and wraps a copy of it in an
 * OpticsRequestImpl. Setters chain and overwrite any earlier value for the same key. The static
 * by* methods set one criterion and build at once. The keys are written here as string literals,
 * so a property is found in the request only under exactly the same text.
 */
package cern.lsa.domain.optics.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.optics.OpticsRequest;
import cern.lsa.domain.optics.spi.OpticsRequestImpl;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builder of OpticsRequest. At least one criteria must be specified when using build() method. It could be a accelerator
 * or collection of OpticId.
 * Example:
 * OpticsRequestBuilder.newInstance().setAccelerator(accelerator).build();
 * 
 */
public class OpticsRequestBuilder {
    
    /** Properties map */
    protected final Map<String, Serializable> attributes = new HashMap<String, Serializable>();
    
    /**
     * @deprecated other direct methods are better
     */
    @Deprecated
    public static OpticsRequestBuilder newInstance() {
        return new OpticsRequestBuilder();
    }
    
    public static OpticsRequest byAccelerator(final Accelerator accelerator) {
        // A null accelerator is still stored as an entry, so build() accepts it even though its
        // value is null.
        return new OpticsRequestBuilder().setAccelerator(accelerator).build();
    }
    
    public static OpticsRequest byParticleTransfer(final ParticleTransfer particleTransfer) {
        return new OpticsRequestBuilder().setParticleTransfer(particleTransfer).build();
    }
    
    public static OpticsRequest byBeamProcessTypeNames(final Collection<String> beamProcessTypeNames) {
        return new OpticsRequestBuilder().setBeamProcessTypeNames(beamProcessTypeNames).build();
    }
    
    public static OpticsRequest byOpticIds(final Collection<Long> opticIds) {
        return new OpticsRequestBuilder().setOpticIds(opticIds).build();
    }

    public OpticsRequestBuilder setAccelerator(final Accelerator accelerator) {
        // The cast throws ClassCastException when the accelerator's class is not Serializable.
        attributes.put("OpticsRequestImpl.accelerator", (Serializable) accelerator);
        return this;
    }

    public OpticsRequestBuilder setParticleTransfer(final ParticleTransfer particleTransfer) {
        attributes.put("OpticsRequestImpl.particleTransfer", (Serializable) particleTransfer);
        return this;
    }

    public OpticsRequestBuilder setBeamProcessTypeNames(final Collection<String> names) {
        // Duplicate names collapse in the HashSet copy. An empty collection still adds a key and
        // satisfies build().
        attributes.put("OpticsRequestImpl.beamProcessTypeNames",
                new HashSet<String>(names));
        return this;
    }
        
    public OpticsRequestBuilder setOpticIds(final Collection<Long> opticIds) {
        // The ids are copied, so later edits to the caller's collection do not reach the request.
        attributes.put("OpticsRequestImpl.opticIds", new HashSet<Long>(opticIds));
        return this;
    }

    /** 
     * Returns specified OpticsRequest.
     * @return requested OpticsRequest
     * @throws IllegalArgumentException no parameter is defined
     */
    public OpticsRequest build() {
        if (attributes.isEmpty()) {
            throw new IllegalArgumentException(
                    "At least one criteria must be specified when creating OpticsRequest");
        }
        // Copying lets the builder be reused: a setter called after build() changes only the
        // builder's map.
        return new OpticsRequestImpl(new HashMap<String, Object>(attributes));
    }
}
