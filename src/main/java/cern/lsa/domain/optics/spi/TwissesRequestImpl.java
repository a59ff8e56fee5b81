/*
 * Reads the criteria of a Twiss search out of the attribute map kept by the properties-holder base
 * class; each getter looks up one key constant below and casts the value found. A value of the
 * wrong type under a cast key fails with ClassCastException only when its getter is called.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.domain.beams.Beam;
import cern.lsa.domain.commons.spi.AbstractPropertiesHolder;
import cern.lsa.domain.optics.ElementType;
import cern.lsa.domain.optics.TwissesRequest;
import com.google.common.collect.Range;

import java.util.Map;
import java.util.Set;

public class TwissesRequestImpl extends AbstractPropertiesHolder implements TwissesRequest {
    private static final long serialVersionUID = 1L;

    /** Keys into the attributes map, as {@link cern.lsa.domain.optics.factory.TwissesRequestBuilder} writes them. */
    public static final String OPTIC_NAME = "TwissesRequestImpl.opticName";
    public static final String BEAM = "TwissesRequestImpl.beam";
    public static final String ELEMENT_NAMES = "TwissesRequestImpl.elementNames";
    public static final String ELEMENT_TYPES = "TwissesRequestImpl.elementTypes";
    public static final String ELEMENT_POSITION_RANGE = "TwissesRequestImpl.elementPositionRange";

    public TwissesRequestImpl(Map<String, Object> attributes) {
        super(attributes);
    }

    @Override
    public String getOpticName() {
        return (String) getProperty(OPTIC_NAME);
    }

    @Override
    public Beam getBeam() {
        return (Beam) getProperty(BEAM);
    }

    @Override
    public Set<String> getElementNames() {
        // Sets go through getPropertyAsSet with the element class instead of a plain cast.
        return getPropertyAsSet(ELEMENT_NAMES, String.class);
    }

    @Override
    public Set<ElementType> getElementTypes() {
        return getPropertyAsSet(ELEMENT_TYPES, ElementType.class);
    }

    /**
     * Generics are erased at runtime, so the cast below only checks that the value is a Range; the
     * Double bound is not checked, hence the suppressed unchecked warning.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Range<Double> getElementPositionRange() {
        return (Range<Double>) getProperty(ELEMENT_POSITION_RANGE);
    }
}
