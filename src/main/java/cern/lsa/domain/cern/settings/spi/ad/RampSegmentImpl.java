/*
 * Models a ramp segment of an AD cycle. It always carries the fixed name RAMP, plus an end
 * momentum, a flat part length and a round part length. Each value is checked to be non-negative
 * and exposed to JAXB as an XML attribute. A following flat segment reads the round and flat part
 * lengths to shift its own start time.
 */
package cern.lsa.domain.cern.settings.spi.ad;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.ad.RampSegment;
import cern.lsa.domain.cern.settings.ad.SegmentType;

import javax.xml.bind.annotation.XmlAttribute;

public class RampSegmentImpl extends AbstractAdCycleSegment implements RampSegment {
    private static final long serialVersionUID = 1L;

    /**
     * All three values stay zero until set, and each setter keeps its value at zero or above.
     */
    private int endMomentum;
    private int flatPartLength;
    private int roundLength;

    /**
     * Delegates with a zero length; the fixed name and RAMP type come from the public constructor.
     */
    private RampSegmentImpl() {
        // for JAXB
        this(0);
    }

    /** Create a new instance of a ramp segment for the AD.
     * @param length the length of the segment
     */
    public RampSegmentImpl(int length) {
        // Every ramp gets the same name, so names cannot tell ramps apart.
        super("RAMP", SegmentType.RAMP, length);
    }

    /**
     *
     * @see cern.lsa.domain.cern.settings.ad.RampSegment#getEndMomentum()
     */
    @Override
    @XmlAttribute
    public int getEndMomentum() {
        return endMomentum;
    }

    /**
     *
     * @see cern.lsa.domain.cern.settings.ad.RampSegment#setEndMomentum(int)
     */
    @Override
    public void setEndMomentum(int newEnergy) {
        // Zero is accepted; a negative value fails the assertion before the field changes.
        Assert.isTrue(newEnergy >= 0, "The momentum must be grater than 0");

        this.endMomentum = newEnergy;
    }

    /**
     *
     * @see cern.lsa.domain.cern.settings.ad.RampSegment#getFlatPartLength()
     */
    @Override
    @XmlAttribute
    public int getFlatPartLength() {
        return flatPartLength;
    }

    /**
     *
     * @see cern.lsa.domain.cern.settings.ad.RampSegment#setFlatPartLength(int)
     */
    @Override
    public void setFlatPartLength(int newLength) {
        Assert.isTrue(newLength >= 0, "The flat part length can't be negative");
        this.flatPartLength = newLength;
    }

    /**
    *
    * @see cern.lsa.domain.cern.settings.ad.RampSegment#getRoundPartLength()
    */
    @Override
    @XmlAttribute
    public int getRoundPartLength() {
        return roundLength;
    }

    /**
     *
     * @see cern.lsa.domain.cern.settings.ad.RampSegment#setRoundPartLength(int)
     */
    @Override
    public void setRoundPartLength(int newLength) {
        // Like the flat part length, the round length is read by the next flat segment: a round
        // length of 20 adds 20 to that segment's start time.
        Assert.isTrue(newLength >= 0, "The round length can't be negative");
        this.roundLength = newLength;
    }

    @Override
    public String toString() {
        // Includes getStartTime from the base class, which depends on how the segment is linked
        // into its cycle.
        return "RampSegment[startTime=" + getStartTime() + ", length=" + getLength() + ", initialMom=" + getInitialMomentum() + ", endMom=" + getEndMomentum()
                + ", flatPartLength=" + flatPartLength + ", roundLength=" + roundLength + "]";
    }
}
