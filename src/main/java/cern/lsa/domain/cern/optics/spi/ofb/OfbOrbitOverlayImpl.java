/*
 * Pairs one OFB reading set with a scaling factor to form an orbit overlay, and is serializable so
 * it can be passed around as a value. The full constructor and the reading-set setter both pass
 * the set to Assert.notNull. The no-argument constructor leaves the set null and the scaling at
 * zero, which is why toString checks for a missing set.
 */
package cern.lsa.domain.cern.optics.spi.ofb;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.optics.ofb.OfbOrbitOverlay;
import cern.lsa.domain.cern.optics.ofb.OfbReadingSet;

import java.io.Serializable;

public class OfbOrbitOverlayImpl implements OfbOrbitOverlay, Serializable {

    private static final long serialVersionUID = 1L;

    private OfbReadingSet readingSet;

    /**
     * Stays 0 until setScaling is called, which is the case after the no-argument constructor.
     */
    private double scaling = 0;

    public OfbOrbitOverlayImpl() {
    }

    public OfbOrbitOverlayImpl(OfbReadingSet readingSet, double scaling) {
        Assert.notNull(readingSet, "readingSet cannot be null");
        setReadingSet(readingSet);
        setScaling(scaling);
    }

    @Override
    public OfbReadingSet getReadingSet() {
        return readingSet;
    }

    @Override
    public double getScaling() {
        return scaling;
    }

    /**
     * Final, so the constructor's call cannot be routed to a subclass override before the object
     * is fully built.
     */
    public final void setReadingSet(OfbReadingSet readingSet) {
        Assert.notNull(readingSet, "readingSet cannot be null");
        this.readingSet = readingSet;
    }

    public final void setScaling(double scaling) {
        this.scaling = scaling;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints only the set's name, or null when no set has been assigned yet.
        builder.append("OfbOrbitOverlay [ readingSet=").append(readingSet == null ? null : readingSet.getName());
        builder.append(", scaling=").append(scaling);
        builder.append(" ]");
        return builder.toString();
    }
}
