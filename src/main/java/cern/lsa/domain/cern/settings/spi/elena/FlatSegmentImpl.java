/*
 * Represents a flat segment at constant momentum, whose end momentum always reports its start
 * momentum. It adds a pause location, an injection count and an extraction count, which default to
 * NONE, 0 and 0. Their setters reject a null pause location and negative counts. The cycle
 * structure reads the injection count to pick its injection segment.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.elena.FlatSegment;
import cern.lsa.domain.cern.settings.elena.PauseLocation;
import cern.lsa.domain.cern.settings.elena.SegmentType;

import java.time.Duration;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Implementation of {@link FlatSegment}.
 */
public class FlatSegmentImpl extends AbstractElenaCycleSegment implements FlatSegment {
	private static final long serialVersionUID = 1L;

	/** Identifies the location of the potential pause. */
	private PauseLocation pauseLocation = PauseLocation.NONE;

	private int numberOfInjections = 0;

	private int numberOfExtractions = 0;

	/** Used for serialization. */
	public FlatSegmentImpl() {
		// The no-argument constructor gives an empty name and zero length so that XML reading can
		// then set the fields.
		this("", Duration.ZERO);
	}

	/**
	 * Creates a new flat segment with given length.
	 *
	 * @param name
	 *            the name of the segment.
	 * @param length
	 *            the length of the flat segment, must not be null.
	 */
	public FlatSegmentImpl(String name, Duration length) {
		super(name, SegmentType.FLAT, length);
	}

	@Override
	public int getEndMomentum() {
		// The end momentum is derived rather than stored, so a flat can never change momentum.
		return getStartMomentum();
	}

	@Override
    @XmlAttribute
    public PauseLocation getPauseLocation() {
        return this.pauseLocation;
    }

    @Override
    public void setPauseLocation(PauseLocation pauseLocation) {
        Assert.argNotNull(pauseLocation, "pause location");
        this.pauseLocation = pauseLocation;
    }

    @Override
    @XmlAttribute
    public int getNumberOfInjections() {
        return this.numberOfInjections;
    }

    @Override
    public void setNumberOfInjections(int numberOfInjections) {
        // Zero is allowed; a flat with zero injections is never picked as the injection segment.
        Assert.isTrue(numberOfInjections >= 0, "The number of injections can't be negative: " + numberOfInjections);
        this.numberOfInjections = numberOfInjections;
    }

    @Override
    @XmlAttribute
    public int getNumberOfExtractions() {
        return this.numberOfExtractions;
    }

    @Override
    public void setNumberOfExtractions(int numberOfExtractions) {
        Assert.isTrue(numberOfExtractions >= 0, "The number of extractions can't be negative: " + numberOfExtractions);
        this.numberOfExtractions = numberOfExtractions;
    }

    @Override
    public String toString() {
        // The pause location and the name are left out of the text.
        return "FlatSegment[nbInj=" + getNumberOfInjections() + ", nbExt=" + getNumberOfExtractions() + ", startTime="
                + getStartTime() + ", length=" + getLength() + ", startMom=" + getStartMomentum() + "]";
    }
}
