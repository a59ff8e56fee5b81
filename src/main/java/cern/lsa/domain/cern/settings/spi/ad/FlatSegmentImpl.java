/*
 * Models a flat segment of an AD cycle, one whose end momentum is its initial momentum. It also
 * carries a pause location and counts of injections and extractions, each exposed to JAXB as an
 * XML attribute. Its start time takes the value computed by the base class and, when the preceding
 * segment is a ramp, pushes it later by that ramp's round part plus twice its flat part. The
 * segment must therefore be linked to a predecessor before getStartTime or toString is called.
 */
package cern.lsa.domain.cern.settings.spi.ad;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.ad.AdCycleSegment;
import cern.lsa.domain.cern.settings.ad.FlatSegment;
import cern.lsa.domain.cern.settings.ad.PauseLocation;
import cern.lsa.domain.cern.settings.ad.RampSegment;
import cern.lsa.domain.cern.settings.ad.SegmentType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The implementation object of a flat segment, for the AD.
 *
 * @see AbstractAdCycleSegment
 */
@XmlRootElement(name = "flat")
public class FlatSegmentImpl extends AbstractAdCycleSegment implements FlatSegment {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to NONE, so a segment from either constructor has a non-null pause location,
     * matching the setter's non-null rule.
     */
    private PauseLocation pauseLocation = PauseLocation.NONE;

    /**
     * Both counts start at zero, and the setters reject negatives, so they stay non-negative.
     */
    private int numberOfInjections = 0;
    private int numberOfExtractions = 0;

    /**
     * For JAXB
     */
    public FlatSegmentImpl() {
        // The empty name and zero length give JAXB a blank instance, which the setters then fill
        // from the XML attributes.
        this("", 0);
    }

    /**
     * Create a new instance of a flat segment for the AD
     *
     * @param name   the name of the segment
     * @param length length of the segment
     */
    public FlatSegmentImpl(String name, int length) {
        super(name, SegmentType.FLAT, length);
    }

    @Override
    public int getEndMomentum() {
        // Momentum does not change across a flat segment, so the end value is whatever the base
        // class reports as initial momentum.
        return getInitialMomentum();
    }

    /**
     * @see cern.lsa.domain.cern.settings.ad.FlatSegment#getPauseLocation()
     */
    @Override
    @XmlAttribute
    public PauseLocation getPauseLocation() {
        return pauseLocation;
    }

    /**
     * @see cern.lsa.domain.cern.settings.ad.FlatSegment#setPauseLocation(cern.lsa.domain.cern.settings.ad.PauseLocation)
     */
    @Override
    public void setPauseLocation(PauseLocation pauseLocation) {
        Assert.argNotNull(pauseLocation, "pause location");
        this.pauseLocation = pauseLocation;
    }

    @Override
    public int getStartTime() {
        // Worked example: a base start of 1000, with a previous ramp whose round part is 20 and
        // flat part is 50, gives 1000 + 20 + 2 * 50 = 1120. The predecessor is dereferenced
        // directly, so one must be linked.
        int startTime = super.getStartTime();
        AdCycleSegment prevSegment = previousSegment();
        // Only a ramp predecessor shifts the start; any other segment type leaves the base value.
        // The cast relies on this type check.
        if (prevSegment.getType() == SegmentType.RAMP) {
            RampSegment ramp = (RampSegment) prevSegment;
            startTime += ramp.getRoundPartLength();
            startTime += ramp.getFlatPartLength() * 2;
        }
        return startTime;
    }

    @Override
    @XmlAttribute
    public int getNumberOfInjections() {
        return numberOfInjections;
    }

    @Override
    public void setNumberOfInjections(int numberOfInjections) {
        Assert.isTrue(numberOfInjections >= 0, "The number of injections can't be negative: " + numberOfInjections);
        this.numberOfInjections = numberOfInjections;
    }

    @Override
    @XmlAttribute
    public int getNumberOfExtractions() {
        return numberOfExtractions;
    }

    @Override
    public void setNumberOfExtractions(int numberOfExtractions) {
        Assert.isTrue(numberOfExtractions >= 0, "The number of extractions can't be negative: " + numberOfExtractions);
        this.numberOfExtractions = numberOfExtractions;
    }

    @Override
    public String toString() {
        // Includes getStartTime, so printing also needs the previous segment to be linked.
        return "FlatSegment[nbInj=" + getNumberOfInjections() + ", nbExt=" + getNumberOfExtractions() + ", startTime=" + getStartTime()
                + ", length=" + getLength() + ", initialMom=" + getInitialMomentum() + "]";
    }
}
