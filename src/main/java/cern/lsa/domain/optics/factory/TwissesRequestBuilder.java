package cern.lsa.domain.optics.factory;

import cern.accsoft.commons.domain.beams.Beam;
import cern.lsa.domain.optics.ElementType;
import cern.lsa.domain.optics.TwissesRequest;
import cern.lsa.domain.optics.spi.TwissesRequestImpl;

import com.google.common.collect.Range;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Builder of {@link TwissesRequest}.
 * 
 */
public class TwissesRequestBuilder {

    protected final Map<String, Serializable> attributes = new HashMap<String, Serializable>();

    /**
     * Creates a new builder.
     * 
     * @deprecated use {@link #byOpticName(String)} or a builder instance directly
     */
    @Deprecated
    public static TwissesRequestBuilder newInstance() {
        return new TwissesRequestBuilder();
    }

    /**
     * Factory method for most frequently used case of request construction.
     * 
     * @param opticName
     *            the optic name to retrieve properties for
     * 
     * @return request bean
     */
    public static TwissesRequest byOpticName(String opticName) {
        // Optic name is the one attribute build() insists on, which is why this shortcut needs no
        // other criterion.
        return new TwissesRequestBuilder().setOpticName(opticName).build();
    }

    /**
     * @param opticName
     *            the opticName to set
     * @return builder
     */
    public TwissesRequestBuilder setOpticName(final String opticName) {
        // A null name still creates the key, so build() accepts it; the containsKey check tests
        // presence, not value.
        attributes.put("TwissesRequestImpl.opticName", opticName);
        return this;
    }

    /**
     * @param beam
     *            the beam to set
     * @return builder
     */
    public TwissesRequestBuilder setBeam(final Beam beam) {
        attributes.put("TwissesRequestImpl.beam", (Serializable) beam);
        return this;
    }

    /**
     * @param elementNames
     *            the element names to set
     * @return builder
     */
    public TwissesRequestBuilder setElementNames(final Collection<String> elementNames) {
        // The collection is copied, detaching it from the caller and collapsing duplicates.
        attributes.put("TwissesRequestImpl.elementNames", new HashSet<String>(elementNames));
        return this;
    }

    /**
     * @param elementTypes
     *            the element types to set
     * @return builder
     */
    public TwissesRequestBuilder setElementTypes(final Collection<ElementType> elementTypes) {
        attributes.put("TwissesRequestImpl.elementTypes", new HashSet<ElementType>(elementTypes));
        return this;
    }

    /**
     * @param minPosition
     *            the lower bound of the element position range
     * @param maxPosition
     *            the upper bound of the element position range
     * @return builder
     */
    public TwissesRequestBuilder setElementPositionRange(final double minPosition, final double maxPosition) {
        // Range.closed includes both bounds and throws IllegalArgumentException when minPosition
        // is greater than maxPosition.
        return setElementPositionRange(Range.closed(minPosition, maxPosition));
    }

    /**
     * @param elementPositionRange
     *            the element position range to set
     * @return builder
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public TwissesRequestBuilder setElementPositionRange(final Range<Double> elementPositionRange) {
        ((Map) attributes).put("TwissesRequestImpl.elementPositionRange", elementPositionRange);
        // The raw Map cast is needed because Guava's Range is not declared Serializable, so it
        // cannot go into the typed map otherwise.
        return this;
    }

    /**
     * 
     * @return specified TwissesRequest
     * @throws IllegalArgumentException
     *             no parameter is defined, or no optics is specified
     */
    public TwissesRequest build() {
        if (attributes.isEmpty()) {
            throw new IllegalArgumentException(
                    "At least one criteria must be specified when creating PropertiesRequest");
        }
        // Optic name is mandatory; the emptiness test above only decides which message is raised
        // when nothing at all was set.
        if (!attributes.containsKey("TwissesRequestImpl.opticName")) {
            throw new IllegalArgumentException("Optic name is not specified");
        }
        // The map is copied so later builder changes do not leak into the request.
        return new TwissesRequestImpl(new HashMap<String, Object>(attributes));
    }
}
