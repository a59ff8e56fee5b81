/*
 * Models an AD cycle as an ordered list of ramp and flat segments, mirrored by a ring of previous
 * and next links that linkSegments builds after construction and after XML reading. Start times,
 * the total length and each segment's initial momentum come from that ring, so every edit to the
 * list must also relink neighbours. insertFlatSegment splits a ramp at a given energy into ramp,
 * new flat and new ramp. removeFlatSegment drops a flat and, if it sat between two ramps of the
 * same direction, merges them. The class also names the Cycle Service driver parameter for normal
 * or test cycles.
 */
package cern.lsa.domain.cern.settings.spi.ad;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.cern.settings.ad.AdCycleSegment;
import cern.lsa.domain.cern.settings.ad.AdCycleStructure;
import cern.lsa.domain.cern.settings.ad.FlatSegment;
import cern.lsa.domain.cern.settings.ad.RampSegment;
import cern.lsa.domain.cern.settings.ad.SegmentType;
import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Implementation of {@link AdCycleStructure}.
 * 
 * 
 */
@XmlRootElement(name = "cycle")
public class AdCycleStructureImpl extends AbstractIdentifiedEntity<AdCycleStructureImpl> implements AdCycleStructure,
		Serializable {

	private static final long serialVersionUID = 1L;

	/** name of the parameter in the Cycle Service driver */
	public static final String PARAMETER_CYCLE = "ADBEAM/Cycle#cycle";
	/** name of the test parameter in the Cycle Service driver */
	public static final String PARAMETER_CYCLE_TEST = "ADBEAM.TEST/Cycle#cycle";

	/**
	 * Not written to XML; after reading, it stays false until setTestCycle is called.
	 */
	@XmlTransient
	private boolean testCycle = false;

	/**
	 * The list is the source of order, while the segments' own links serve the derived values;
	 * both must change together.
	 */
	private List<AdCycleSegment> segments;

	private int version;

	public AdCycleStructureImpl() {
		this(new ArrayList<AdCycleSegment>());
	}

	public AdCycleStructureImpl(List<AdCycleSegment> segments) {
		Assert.argNotNull(segments, "segments");
		this.segments = segments;
		// Linking here makes start times and momenta usable right after construction; every
		// element must be an AbstractAdCycleSegment or the casts in linkSegments fail.
		linkSegments();
	}

	@Override
	@XmlTransient
	public boolean isTestCycle() {
		return testCycle;
	}

	public void setTestCycle(boolean testCycle) {
		this.testCycle = testCycle;
	}

	/**
	 * Chooses between the two driver parameter names, for example the TEST one when testCycle is
	 * true.
	 */
	public static String getCycleParameterName(boolean testCycle) {
		return testCycle ? PARAMETER_CYCLE_TEST : PARAMETER_CYCLE;
	}

	@Override
	@XmlAttribute
	public long getId() {
		return super.getId();
	}

	/**
	 * Declared here so that XML reading finds the setter beside the getter and keeps the id.
	 */
	@Override
	public void setId(long id) {
		super.setId(id);
	}

	@Override
	@XmlAttribute
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public int getLength() {
		// An empty cycle has length 0; otherwise the length is the end time of the last segment,
		// found from its start time plus its own length.
		if (segments.isEmpty()) {
			return 0;
		}

		AdCycleSegment lastSegment = segments.get(segments.size() - 1);
		return lastSegment.getStartTime() + lastSegment.getLength();
	}

	@Override
	public int getSegmentsCount() {
		return segments.size();
	}

	@Override
	public AdCycleSegment getSegment(int index) {
		return segments.get(index);
	}

	@Override
	public List<AdCycleSegment> getSegments() {
		return segments;
	}

	/**
	 * The element name decides the segment class: ramp builds a RampSegmentImpl and flat builds a
	 * FlatSegmentImpl. This setter does not link the list; afterUnmarshal does that.
	 */
	@XmlElements({ @XmlElement(name = "ramp", type = RampSegmentImpl.class),
			@XmlElement(name = "flat", type = FlatSegmentImpl.class) })
	@XmlElementWrapper(name = "segments")
	public void setSegments(List<AdCycleSegment> segments) {
		this.segments = segments;
	}

	@SuppressWarnings("unused")
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// JAXB calls this once the whole cycle has been read, so the segments are linked only when
		// all of them are present.
		linkSegments();
	}

	/* Establishes references between the segments */
	private void linkSegments() {

		// An empty list has nothing to link. With one segment, the loop is skipped and that
		// segment becomes its own previous and next.
		if (segments.isEmpty()) {
			return;
		}

		int segmentsCount = segments.size();
		AbstractAdCycleSegment firstSegment = (AbstractAdCycleSegment) segments.get(0);
		// Only the flag on the first element is set; flags already on others are left as they are.
		firstSegment.setFirstSegmentInCycle(true);
		AbstractAdCycleSegment lastSegment = (AbstractAdCycleSegment) segments.get(segmentsCount - 1);

		// Links each neighbouring pair both ways; for segments A, B, C this gives A to B and B to
		// C.
		for (int segIdx = 1; segIdx < segmentsCount; segIdx++) {

			AbstractAdCycleSegment prevSeg = (AbstractAdCycleSegment) segments.get(segIdx - 1);
			AbstractAdCycleSegment seg = (AbstractAdCycleSegment) segments.get(segIdx);

			seg.setPreviousSegment(prevSeg);
			prevSeg.setNextSegment(seg);

		}

		// Closes the ring, so C's next is A and A's previous is C; getInitialMomentum of A then
		// reads C's end momentum.
		firstSegment.setPreviousSegment(lastSegment);
		lastSegment.setNextSegment(firstSegment);
	}

	@Override
	public FlatSegment insertFlatSegment(RampSegment destRampSegment, int rampEnergy) {
		Assert.argNotNull(destRampSegment, "destination ramp segment");
		// The energy must be positive and must differ from both ends of the ramp; a split at an
		// end would leave an empty ramp.
		Assert.isTrue(rampEnergy > 0, "Ramp energy must be greater than 0");
		Assert.isTrue(
				(destRampSegment.getInitialMomentum() != rampEnergy && destRampSegment.getEndMomentum() != rampEnergy),
				"Ramp energy must be within energies of ramp segment");

		// The time into the ramp at which the energy is reached becomes the first part's length;
		// NaN means no time could be found for that energy.
		double newLengthOfFirstRamp = calculateLengthForEnergy(destRampSegment, rampEnergy);
		if (Double.isNaN(newLengthOfFirstRamp)) {
			throw new IllegalArgumentException("Unable to find length for energy " + rampEnergy
					+ " for ramp segment " + destRampSegment);
		}
		// The second part takes the rest, so the total is kept: a 1500-long 2000-to-6000 ramp
		// split at 3000 gives 375 and 1125.
		int newLengthOfSecondRamp = destRampSegment.getLength() - (int) newLengthOfFirstRamp;
		int originalEndEnergy = destRampSegment.getEndMomentum();

		// The original ramp is cut down to its first part; its old end energy passes to the new
		// ramp.
		destRampSegment.setEndMomentum(rampEnergy);
		destRampSegment.setLength((int) newLengthOfFirstRamp);

		// The new flat starts with an empty name and zero length, so the cycle length and later
		// start times are unchanged.
		FlatSegmentImpl newFlatSegment = new FlatSegmentImpl("", 0);
		RampSegmentImpl newRampSegment = createNewRampSegment(destRampSegment, newLengthOfSecondRamp, originalEndEnergy);

		linkSegments(destRampSegment, newFlatSegment, newRampSegment);

		// The second insertion at the same index pushes the ramp on by one, giving the order ramp,
		// flat, new ramp.
		int destRampIndex = segments.indexOf(destRampSegment);

		segments.add(destRampIndex + 1, newRampSegment);
		segments.add(destRampIndex + 1, newFlatSegment);

		return newFlatSegment;
	}

	private double calculateLengthForEnergy(RampSegment rampSegment, int rampEnergy) {
		// Builds a two-point function from (initial momentum, 0) to (end momentum, length) and
		// reads the time at the given energy.
		DiscreteFunction rampFunction = ValueFactory.createFunction(new Point[0]);
		rampFunction.insert(rampSegment.getEndMomentum(), rampSegment.getLength());
		rampFunction.insert(rampSegment.getInitialMomentum(), 0.0);
		return rampFunction.interpolate(rampEnergy);
	}

	/**
	 * The new ramp keeps the end energy and the flat- and round-part lengths of the split ramp;
	 * its start energy comes from its previous link.
	 */
	private RampSegmentImpl createNewRampSegment(RampSegment destRampSegment, int length, int endEnergy) {
		RampSegmentImpl newRampSegment = new RampSegmentImpl(length);
		newRampSegment.setEndMomentum(endEnergy);
		newRampSegment.setFlatPartLength(destRampSegment.getFlatPartLength());
		newRampSegment.setRoundPartLength(destRampSegment.getRoundPartLength());
		return newRampSegment;
	}

	private void linkSegments(RampSegment destRampSegment, FlatSegmentImpl newFlatSegment,
			RampSegmentImpl newRampSegment) {
		// The cast requires that the segment after the split ramp is a flat segment. The links are
		// rewired as ramp, new flat, new ramp, old next.
		FlatSegment nextFlatSegment = (FlatSegment) destRampSegment.nextSegment();
		((AbstractAdCycleSegment) destRampSegment).setNextSegment(newFlatSegment);
		newFlatSegment.setPreviousSegment((AbstractAdCycleSegment) destRampSegment);
		newFlatSegment.setNextSegment(newRampSegment);
		newRampSegment.setPreviousSegment(newFlatSegment);
		newRampSegment.setNextSegment((AbstractAdCycleSegment) nextFlatSegment);
		((AbstractAdCycleSegment) nextFlatSegment).setPreviousSegment(newRampSegment);
	}

	@Override
	public void removeFlatSegment(FlatSegment flatSegment) {
		Assert.argNotNull(flatSegment, "flat segment");

		// Refuses to remove a flat when no other flat follows it before the ring returns to the
		// first segment.
		if (flatSegment.getType() == SegmentType.FLAT && isLastFlatSegment(flatSegment)) {
			throw new IllegalArgumentException("It is not allowed to remove last flat segment in cycle.");
		}

		AbstractAdCycleSegment previousSegment = (AbstractAdCycleSegment) flatSegment.previousSegment();
		AbstractAdCycleSegment nextSegment = (AbstractAdCycleSegment) flatSegment.nextSegment();
		// Removing a flat between a rising and a falling ramp would join them, so that case is
		// rejected before anything changes.
		if (previousSegment.getType() == SegmentType.RAMP && nextSegment.getType() == SegmentType.RAMP
				&& !areRampsCompatibleToMerge(previousSegment, nextSegment)) {
			throw new IllegalArgumentException(
					"Flat segment cannot be removed because it would create two ramps with opposite direction.");
		}

		// The removed flat keeps its own links, which the merge below still reads to find the next
		// ramp.
		segments.remove(flatSegment);
		previousSegment.setNextSegment(nextSegment);
		nextSegment.setPreviousSegment(previousSegment);

		// Two ramps now side by side are merged into the earlier one.
		if (previousSegment.getType() == SegmentType.RAMP && nextSegment.getType() == SegmentType.RAMP) {
			mergeTwoConsecutiveRamps((RampSegmentImpl) previousSegment, (RampSegmentImpl) flatSegment.nextSegment());
		}

		// If the first segment was removed, the flag moves to whatever now heads the list.
		if (flatSegment.isFirstSegmentInCycle()) {
			((AbstractAdCycleSegment) segments.get(0)).setFirstSegmentInCycle(true);
		}
	}

	/**
	 * True only when both ramps rise or both fall; a ramp whose start and end momentum are equal
	 * is never merged.
	 */
	private boolean areRampsCompatibleToMerge(AdCycleSegment ramp1, AdCycleSegment ramp2) {
		return ((ramp1.getEndMomentum() > ramp1.getInitialMomentum()) && (ramp2.getEndMomentum() > ramp2
				.getInitialMomentum()))
				|| ((ramp1.getEndMomentum() < ramp1.getInitialMomentum()) && (ramp2.getEndMomentum() < ramp2
						.getInitialMomentum()));
	}

	/**
	 * Walks forward from the segment after the given flat until it reaches the first segment, and
	 * stops at the first flat it finds.
	 */
	private boolean isLastFlatSegment(FlatSegment flatSegment) {
		boolean isLastFlat = true;
		AdCycleSegment nextSegment = flatSegment.nextSegment();
		while (!nextSegment.isFirstSegmentInCycle()) {
			if (nextSegment.getType() == SegmentType.FLAT) {
				isLastFlat = false;
				break;
			}
			nextSegment = nextSegment.nextSegment();
		}
		return isLastFlat;
	}

	/**
	 * The earlier ramp takes the later one's end momentum and the sum of both lengths, e.g. 1500
	 * and 500 give 2000, then is linked past the later ramp.
	 */
	private void mergeTwoConsecutiveRamps(RampSegmentImpl prevRampSegment, RampSegmentImpl nextRampSegment) {
		prevRampSegment.setEndMomentum(nextRampSegment.getEndMomentum());
		prevRampSegment.setLength(prevRampSegment.getLength() + nextRampSegment.getLength());
		prevRampSegment.setNextSegment((AbstractAdCycleSegment) nextRampSegment.nextSegment());
		((AbstractAdCycleSegment) nextRampSegment.nextSegment()).setPreviousSegment(prevRampSegment);

		// Dropping the later ramp from the list matches the links already bypassing it.
		segments.remove(nextRampSegment);
	}
}
