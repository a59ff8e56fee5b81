package cern.lsa.domain.cern.optics.ofb;

/**
 * An orbit reading set shown over another, scaled by a factor.
 */
public interface OfbOrbitOverlay {

    /**
     * The readings drawn over another set; getScaling gives the factor applied to them.
     */
    OfbReadingSet getReadingSet();

    double getScaling();
}
