/*
 * Keeps an ordered list of ELENA cycle segments and also chains them into a closed ring through
 * previous/next links, with the last segment pointing back to the first. The ring is rebuilt from
 * the list order at construction and after XML reading. insertFlatSegment splits a ramp at a given
 * momentum into ramp, zero-length flat and ramp. removeFlatSegment unlinks a flat and merges the
 * ramps on either side when they run the same way. Any change must update both the list and the
 * links, because getLength and the first/last checks read the list while neighbour lookups follow
 * the links.
 */
package cern.lsa.domain.cern.settings.spi.elena;

import cern.accsoft.commons.domain.ParticleType;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.Point;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.cern.settings.elena.ElenaCycleSegment;
import cern.lsa.domain.cern.settings.elena.ElenaCycleStructure;
import cern.lsa.domain.cern.settings.elena.FlatSegment;
import cern.lsa.domain.cern.settings.elena.InjectionMode;
import cern.lsa.domain.cern.settings.elena.RampSegment;
import cern.lsa.domain.cern.settings.elena.SegmentType;
import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Implementation of {@link ElenaCycleStructure}.
 */
@XmlRootElement(name = "cycle")
public class ElenaCycleStructureImpl extends AbstractIdentifiedEntity<ElenaCycleStructureImpl>
		implements ElenaCycleStructure, Serializable {
	private static final long serialVersionUID = 1L;

	/** Type of particle for given cycle structure. May be null. */
	private ParticleType particleType;

	/** Injection mode. May be null. */
	private InjectionMode injectionMode;

	/**
	 * Cycle order; the list object passed in is stored and returned as is, so changes made through
	 * getSegments act on this structure.
	 */
	private List<ElenaCycleSegment> segments;

	private int version;

	/** Used for serialization. */
	public ElenaCycleStructureImpl() {
		// Starts with an empty mutable list, so linkSegments returns at once and XML reading can
		// fill the list later.
		this(new ArrayList<>(), null, null);
	}

	/**
	 * Constructor.
	 *
	 * @param segments
	 *            list of cycle segments, must not be null
	 * @param particleType
	 *            Type of particle for given cycle structure
	 * @param injectionMode
	 *            Injection mode
	 */
	public ElenaCycleStructureImpl(List<ElenaCycleSegment> segments, ParticleType particleType,
			InjectionMode injectionMode) {
		Assert.argNotNull(segments, "segments");
		this.segments = segments;
		this.particleType = particleType;
		this.injectionMode = injectionMode;
		// Links are set up immediately so insert and remove can follow neighbours without a
		// separate setup call.
		linkSegments();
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
	public Duration getLength() {
		// The empty case is handled first because getLastSegment would otherwise read index -1.
		if (segments.isEmpty()) {
			return Duration.ZERO;
		}

		ElenaCycleSegment lastSegment = getLastSegment();
		// For example, a last segment starting at 800 ms and lasting 200 ms gives a cycle length
		// of 1000 ms.
		return lastSegment.getStartTime().plus(lastSegment.getLength());
	}

    @Override
    @XmlAttribute
    public ParticleType getParticleType() {
        return this.particleType;
    }

    @Override
    public void setParticleType(ParticleType particleType) {
        this.particleType = particleType;
    }

    @Override
    @XmlAttribute
    public InjectionMode getInjectionMode() {
        return this.injectionMode;
    }

    @Override
    public void setInjectionMode(InjectionMode injectionMode) {
        this.injectionMode = injectionMode;
    }

	@Override
	public int getSegmentsCount() {
		return segments.size();
	}

	@Override
	@XmlElements({ @XmlElement(name = "ramp", type = RampSegmentImpl.class),
			@XmlElement(name = "flat", type = FlatSegmentImpl.class) })
	@XmlElementWrapper(name = "segments")
	public List<ElenaCycleSegment> getSegments() {
		return segments;
	}

	public void setSegments(List<ElenaCycleSegment> segments) {
		this.segments = segments;
	}

	/**
	 * JAXB calls this after reading the element, and it rebuilds the ring from the order of the
	 * segments in the XML.
	 */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		linkSegments();
	}

	/**
	 * Call this method after unmarshalling to correctly set up the relationship among segments.
	 */
	void linkSegments() {
		if (segments.isEmpty()) {
			// nothing to do
			return;
		}

		int segmentsCount = segments.size();
		// Each segment is cast to AbstractElenaCycleSegment, so any other ElenaCycleSegment
		// implementation in the list causes a ClassCastException.
		AbstractElenaCycleSegment firstSegment = (AbstractElenaCycleSegment) segments.get(0);
		firstSegment.setFirstSegmentInCycle(true);
		AbstractElenaCycleSegment lastSegment = (AbstractElenaCycleSegment) segments.get(segmentsCount - 1);

		// Starts at 1 so each segment is paired with its predecessor; with a single segment the
		// loop is skipped and the closing links make that segment its own neighbour.
		for (int segIdx = 1; segIdx < segmentsCount; segIdx++) {
			AbstractElenaCycleSegment prevSeg = (AbstractElenaCycleSegment) segments.get(segIdx - 1);
			AbstractElenaCycleSegment seg = (AbstractElenaCycleSegment) segments.get(segIdx);

			seg.setPreviousSegment(prevSeg);
			prevSeg.setNextSegment(seg);
		}

		// Closes the ring so that walking forward from the last segment reaches the first.
		firstSegment.setPreviousSegment(lastSegment);
		lastSegment.setNextSegment(firstSegment);
	}

	@Override
	public FlatSegment insertFlatSegment(RampSegment destRampSegment, int rampEnergy) {
		Assert.argNotNull(destRampSegment, "destination ramp segment");
		// The energy must be positive and must not equal either end of the ramp, since a split
		// there would leave one of the two ramps with zero length.
		Assert.isTrue(rampEnergy > 0, "Ramp energy must be greater than 0");
		Assert.isTrue(destRampSegment.getStartMomentum() != rampEnergy
				&& destRampSegment.getEndMomentum() != rampEnergy,
				"Ramp energy must be within energies of ramp segment");

		// The offset is computed before the ramp is changed because it reads the original end
		// momentum and length; for example, a ramp from 100 to 300 over 1000 ms split at 200 gives
		// 500 ms and 500 ms.
		long firstRampLengthMillis = calculateOffsetForEnergyMillis(destRampSegment, rampEnergy);
		long secondRampLengthMillis = destRampSegment.getLength().toMillis() - firstRampLengthMillis;

		int originalEndEnergy = destRampSegment.getEndMomentum();

		destRampSegment.setEndMomentum(rampEnergy);
		destRampSegment.setLength(Duration.ofMillis(firstRampLengthMillis));

		// The new flat has zero length, so the two ramp lengths add up to the old one and the
		// cycle length stays the same.
		FlatSegmentImpl newFlatSegment = new FlatSegmentImpl("", Duration.ZERO);
		RampSegmentImpl newRampSegment = createNewRampSegment(destRampSegment,
				Duration.ofMillis(secondRampLengthMillis), originalEndEnergy);
		linkSegments(destRampSegment, newFlatSegment, newRampSegment);

		int destRampIndex = segments.indexOf(destRampSegment);
		// Both inserts use the same index, so the flat added second pushes the new ramp one place
		// on, giving the order ramp, flat, new ramp.
		segments.add(destRampIndex + 1, newRampSegment);
		segments.add(destRampIndex + 1, newFlatSegment);

		return newFlatSegment;
	}

	private long calculateOffsetForEnergyMillis(RampSegment rampSegment, int rampEnergy) {
		// Builds a two-point function from momentum to time offset, with the start momentum at 0
		// ms and the end momentum at the full length, so interpolation gives a linear offset.
		DiscreteFunction rampFunction = ValueFactory.createFunction(new Point[0]);
		rampFunction.insert(rampSegment.getEndMomentum(), rampSegment.getLength().toMillis());
		rampFunction.insert(rampSegment.getStartMomentum(), 0.0);

		double offsetForEnergy = rampFunction.interpolate(rampEnergy);
		Assert.isNumber(offsetForEnergy,
				"Unable to find length for energy " + rampEnergy + " for ramp segment " + rampSegment);

		// Truncated to whole milliseconds.
		return (long) offsetForEnergy;
	}

	/**
	 * Only the end momentum and the flat and round part lengths are set here; the original ramp
	 * keeps its own values.
	 */
	private RampSegmentImpl createNewRampSegment(RampSegment originalRampSegment, Duration length, int endEnergy) {
		RampSegmentImpl newRampSegment = new RampSegmentImpl(length);
		newRampSegment.setEndMomentum(endEnergy);
		newRampSegment.setFlatPartLength(originalRampSegment.getFlatPartLength());
		newRampSegment.setRoundPartLength(originalRampSegment.getRoundPartLength());
		return newRampSegment;
	}

	private void linkSegments(RampSegment originalRampSegment, FlatSegmentImpl newFlatSegment,
			RampSegmentImpl newRampSegment) {

		// The old successor is read before it is overwritten, and the cast assumes that a ramp is
		// always followed by a flat.
		FlatSegment nextFlatSegment = (FlatSegment) originalRampSegment.nextSegment();

		((AbstractElenaCycleSegment) originalRampSegment).setNextSegment(newFlatSegment);
		newFlatSegment.setPreviousSegment((AbstractElenaCycleSegment) originalRampSegment);
		newFlatSegment.setNextSegment(newRampSegment);
		newRampSegment.setPreviousSegment(newFlatSegment);
		// The successor is linked in both directions so that the ring stays consistent forward and
		// backward.
		newRampSegment.setNextSegment((AbstractElenaCycleSegment) nextFlatSegment);
		((AbstractElenaCycleSegment) nextFlatSegment).setPreviousSegment(newRampSegment);
	}

	@Override
	public void removeFlatSegment(FlatSegment flatSegment) {
		Assert.argNotNull(flatSegment, "flat segment");
		// The first-segment and last-segment guards apply only when the segment reports the FLAT
		// type.
		if (flatSegment.getType() == SegmentType.FLAT) {
			Assert.isTrue(!isLastFlatSegment(flatSegment), "It is not allowed to remove last flat segment in cycle.");
			Assert.isTrue(!isFirstFlatSegment(flatSegment),
					"It is not allowed to remove first flat segment in cycle.");
		}

		AbstractElenaCycleSegment previousSegment = (AbstractElenaCycleSegment) flatSegment.previousSegment();
		AbstractElenaCycleSegment nextSegment = (AbstractElenaCycleSegment) flatSegment.nextSegment();

		// Checked before any change, so a rejected removal leaves the list and the links
		// untouched.
		if (previousSegment.getType() == SegmentType.RAMP && nextSegment.getType() == SegmentType.RAMP) {
			if (!areRampsCompatibleToMerge(previousSegment, nextSegment)) {
				throw new IllegalArgumentException("Flat segment cannot be removed because "
						+ "it would create two ramps with opposite direction.");
			}

		}
		segments.remove(flatSegment);

		// Bridges the neighbours so the ring skips the removed flat.
		previousSegment.setNextSegment(nextSegment);
		nextSegment.setPreviousSegment(previousSegment);

		if (previousSegment.getType() == SegmentType.RAMP && nextSegment.getType() == SegmentType.RAMP) {
			// flatSegment.nextSegment() still returns the old next ramp, because the removed
			// flat's own links are not cleared.
			mergeTwoConsecutiveRamps((RampSegmentImpl) previousSegment, (RampSegmentImpl) flatSegment.nextSegment());
		}

	}

	private boolean isLastFlatSegment(FlatSegment flatSegment) {
		ElenaCycleSegment lastSegment = getLastSegment();
		// Compares by identity rather than equals.
		return (lastSegment == flatSegment);
	}

	private boolean isFirstFlatSegment(FlatSegment flatSegment) {
		ElenaCycleSegment firstSegment = getFirstSegment();
		return (firstSegment == flatSegment);
	}

	private ElenaCycleSegment getLastSegment() {
		return segments.get(segments.size() - 1);
	}

	private ElenaCycleSegment getFirstSegment() {
		return segments.get(0);
	}

	/**
	 * Both ramps must rise or both must fall; a ramp with equal start and end momentum matches
	 * neither case. For example, 100→200 followed by 200→300 is accepted, but 100→200 followed by
	 * 200→150 is not.
	 */
	private static boolean areRampsCompatibleToMerge(ElenaCycleSegment ramp1, ElenaCycleSegment ramp2) {
		return ((ramp1.getEndMomentum() > ramp1.getStartMomentum())
				&& (ramp2.getEndMomentum() > ramp2.getStartMomentum())) || ((ramp1.getEndMomentum() < ramp1
						.getStartMomentum()) && (ramp2.getEndMomentum() < ramp2.getStartMomentum()));
	}

	private void mergeTwoConsecutiveRamps(RampSegmentImpl prevRampSegment, RampSegmentImpl nextRampSegment) {
		// For example, 100→200 over 400 ms merged with 200→300 over 600 ms gives 100→300 over 1000
		// ms, and the earlier ramp's flat and round part lengths are kept.
		prevRampSegment.setEndMomentum(nextRampSegment.getEndMomentum());
		prevRampSegment.setLength(prevRampSegment.getLength().plus(nextRampSegment.getLength()));
		prevRampSegment.setNextSegment((AbstractElenaCycleSegment) nextRampSegment.nextSegment());
		((AbstractElenaCycleSegment) nextRampSegment.nextSegment()).setPreviousSegment(prevRampSegment);

		segments.remove(nextRampSegment);
	}

	@Override
	public FlatSegment getInjectionSegment() {
		// Returns the first flat segment in list order with at least one injection, and throws if
		// no segment qualifies.
		ElenaCycleSegment injectionSegment = segments.stream()
				.filter(ElenaCycleStructureImpl::isInjectionSegment)
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No injection segment found"));
		return (FlatSegment) injectionSegment;
	}

	private static boolean isInjectionSegment(ElenaCycleSegment segment) {
		return segment.getType() == SegmentType.FLAT && ((FlatSegment) segment).getNumberOfInjections() > 0;
	}

}
