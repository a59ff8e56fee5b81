package cern.lsa.domain.optics;

import cern.accsoft.commons.domain.beams.Beam;
import com.google.common.collect.Range;

import java.io.Serializable;
import java.util.Set;

/**
 * The criteria of a search for the Twiss parameters of one optic; built by
 * {@link cern.lsa.domain.optics.factory.TwissesRequestBuilder}. A criterion not set reads as null.
 */
public interface TwissesRequest extends Serializable {

    String getOpticName();

    Beam getBeam();

    Set<String> getElementNames();

    Set<ElementType> getElementTypes();

    /**
     * This is a Guava Range, so each end may be open, closed or unbounded.
     */
    Range<Double> getElementPositionRange();
}
