package cern.lsa.domain.cern.settings.spi.elena;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.settings.elena.RampSegment;
import cern.lsa.domain.cern.settings.elena.SegmentType;

import java.time.Duration;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Implementation of {@link RampSegment}.
 */
public class RampSegmentImpl extends AbstractElenaCycleSegment implements RampSegment {
	private static final long serialVersionUID = 1L;

	/** Name of ramp segment, segments are not named so use constant. */
	private static final String RAMP_SEGMENT_NAME = "RAMP";

	/** End momentum of segment; the start momentum comes from the parent class. */
	private int endMomentum;

	/** Length of the flat part of this segment. Stored in milliseconds. */
	private long flatPartLengthMillis;

	/** Length of the round part of this segment. Stored in milliseconds. */
	private long roundLengthMillis;

	/** Used for serialization. */
	private RampSegmentImpl() {
		// Private, so only serialization can use it; code creates ramps with an explicit length.
		this(Duration.ZERO);
	}

	/**
	 * Creates a new RampSegment with a given length.
	 *
	 * @param length
	 *            the length of the segment.
	 */
	public RampSegmentImpl(Duration length) {
		super(RAMP_SEGMENT_NAME, SegmentType.RAMP, length);
	}

	@Override
    @XmlAttribute
	public int getEndMomentum() {
		return endMomentum;
	}

	@Override
	public void setEndMomentum(int newEnergy) {
		// Zero is accepted even though the message says greater than 0; only negative values are
		// rejected.
		Assert.isTrue(newEnergy >= 0, "The momentum must be grater than 0");
		this.endMomentum = newEnergy;
	}

	@Override
	@XmlTransient
	public Duration getFlatPartLength() {
		return Duration.ofMillis(flatPartLengthMillis);
	}

	@Override
	public void setFlatPartLength(Duration newLength) {
		Assert.isTrue(!newLength.isNegative(), "The flat part length can't be negative");
		// Anything below one millisecond is truncated, so 1.9 ms is stored as 1.
		this.flatPartLengthMillis = newLength.toMillis();
	}

	@XmlAttribute
	public long getFlatPartLengthMillis() {
		return flatPartLengthMillis;
	}

	public void setFlatPartLengthMillis(long flatPartLengthMillis) {
		Assert.isTrue(flatPartLengthMillis >= 0, "The flat part length can't be negative");
		this.flatPartLengthMillis = flatPartLengthMillis;
	}

	@Override
	@XmlTransient
	public Duration getRoundPartLength() {
		return Duration.ofMillis(roundLengthMillis);
	}

	@Override
	public void setRoundPartLength(Duration newLength) {
		Assert.isTrue(!newLength.isNegative(), "The round length can't be negative");
		// As with the flat part, sub-millisecond precision is truncated when stored.
		this.roundLengthMillis = newLength.toMillis();
	}

	@XmlAttribute
	public long getRoundPartLengthMillis() {
		return roundLengthMillis;
	}

	public void setRoundPartLengthMillis(long roundLengthMillis) {
		Assert.isTrue(roundLengthMillis >= 0, "The round length can't be negative");
		this.roundLengthMillis = roundLengthMillis;
	}

	@Override
	public String toString() {
		return "RampSegment[startTime=" + getStartTime() + ", length=" + getLength() + ", initialMom="
				+ getStartMomentum() + ", endMom=" + getEndMomentum() + ", flatPartLength=" + flatPartLengthMillis
				+ ", roundLength=" + roundLengthMillis + "]";
	}

}
