/*
 * Models a stand-alone cycle that owns a list of beam processes sorted by start time and lazily
 * works out where each process overlaps the cycle. setBeamProcesses reparents every process to
 * this cycle, stores a sorted copy and drops the cached intersections, and getIntersections
 * rebuilds that cache on first use afterwards. The class also keeps a name-keyed attribute map and
 * resident and multiplexed flags. Its copy constructor copies each beam process through
 * BeamProcessImpl's copy constructor, so the copied processes take the new cycle as parent.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Nameds;
import cern.lsa.domain.commons.Attribute;
import cern.lsa.domain.commons.AttributeWritableAware;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.ContextFamily;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.CycleIntersections;
import cern.lsa.domain.settings.StandAloneCycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StandAloneCycleImpl extends CycleImpl implements StandAloneCycle, AttributeWritableAware {

	private static final long serialVersionUID = 1L;

	/**
	 * Cache for computeCycleIntersection, where null means stale; being transient, it comes back
	 * null after deserialization and is recomputed on the next getIntersections call.
	 */
	private transient CycleIntersections cycleIntersection;

	private final Map<String, Attribute> attributes;

	/**
	 * Never null, because both the name constructor and a null argument to setBeamProcesses
	 * install an empty list; otherwise it is sorted by start time.
	 */
	private List<BeamProcess> scheduledBeamProcesses;

	private boolean resident;

	private boolean multiplexed;

	public StandAloneCycleImpl(String name) {
		super(name);
		this.attributes = new TreeMap<>();
		this.scheduledBeamProcesses = Collections.emptyList();
	}

	/**
	 * Copy constructor
	 * 
	 * @param src
	 *            to copy
	 */
	public StandAloneCycleImpl(StandAloneCycleImpl src) {
		super(src);
		this.attributes = new TreeMap<>();
		// The cast relies on src's list having been filled through setBeamProcesses, which accepts
		// only BeamProcessImpl instances.
		List<BeamProcessImpl> beamProcesses = new ArrayList<>(src.scheduledBeamProcesses.size());
		for (BeamProcess beamProcess : src.scheduledBeamProcesses) {
			final BeamProcessImpl toAdd = new BeamProcessImpl((BeamProcessImpl) beamProcess);
			beamProcesses.add(toAdd);
		}
		// Passing the copies through setBeamProcesses sets their parent to the new cycle instead
		// of src.
		setBeamProcesses(beamProcesses);
		setMultiplexed(src.isMultiplexed());
		setResident(src.isResident());
		setAttributes(src.getAttributes());
	}

	/**
	 * Needed when a process's timing changes in place, because setBeamProcesses is the only other
	 * step that resets the cache.
	 */
	public void clearIntersections() {
		this.cycleIntersection = null;
	}

	@Override
	public CycleIntersections getIntersections() {
		if (cycleIntersection == null) {
			cycleIntersection = computeCycleIntersection();
		}
		return cycleIntersection;
	}

	@Override
	public List<BeamProcess> getBeamProcesses() {
		// Read-only view of the current list; a later setBeamProcesses swaps in a new list, so
		// views returned earlier keep showing the old processes.
		return Collections.unmodifiableList(scheduledBeamProcesses);
	}

	/**
	 * @param scheduledBeamProcesses
	 *            list beams
	 */
	public void setBeamProcesses(Collection<BeamProcessImpl> scheduledBeamProcesses) {
		// The cache is dropped first so the next getIntersections works from the new list.
		this.cycleIntersection = null;

		if (scheduledBeamProcesses == null) {
			this.scheduledBeamProcesses = Collections.emptyList();
		} else {

			for (BeamProcessImpl beamProcess : scheduledBeamProcesses) {
				beamProcess.setParent(this);
			}
			this.scheduledBeamProcesses = new ArrayList<>(scheduledBeamProcesses);
			// Sorting a private copy leaves the caller's collection in its original order.
			Collections.sort(this.scheduledBeamProcesses, Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
		}
	}

	@Override
	public Set<ParticleTransfer> getParticleTransfers() {
		// The TreeSet orders transfers naturally and merges duplicates, so several processes
		// sharing one transfer add a single entry.
		Set<ParticleTransfer> particleTransfers = new TreeSet<>();
		for (BeamProcess bp : scheduledBeamProcesses) {
			particleTransfers.add(bp.getParticleTransfer());
		}
		return particleTransfers;
	}

	public void setResident(boolean resident) {
		this.resident = resident;
	}

	@Override
	public boolean isResident() {
		return resident;
	}

	public void setMultiplexed(boolean multiplexed) {
		this.multiplexed = multiplexed;
	}

	@Override
	public boolean isMultiplexed() {
		return multiplexed;
	}

	@Override
	public ContextFamily getContextFamily() {
		return ContextFamily.CYCLE;
	}

	@Override
	public Set<Attribute> getAttributes() {
		return new HashSet<>(attributes.values());
	}

	@Override
	public Attribute getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public void setAttributes(Collection<? extends Attribute> attributes) {
		this.attributes.clear();
		/*
		 * We assume that all the attribute names are unique. If they are not
		 * than we have a bug!
		 */
		this.attributes.putAll(Nameds.mapByName(attributes));
	}

	@Override
	public void addAttribute(Attribute attribute) {
		Assert.argNotNull(attribute, "attribute");

		attributes.put(attribute.getName(), attribute);
	}

	/**
	 * This method computes the intersections between the Beam Processes
	 * involved in the cycle and the cycle itself. The algorithm assumes that
	 * the Beam Processes are always going forward.
	 * 
	 * @return The computed cycle intersection
	 */
	private CycleIntersections computeCycleIntersection() {
		CycleIntersectionsImpl intersection = new CycleIntersectionsImpl(this.getName());

		int cycleLength = getLength();
		for (BeamProcess bp : this.scheduledBeamProcesses) {
			final int bpStart = bp.getStartTime();
			final int bpEnd = bpStart + bp.getLength();
			// A process longer than the cycle, or one that spills past both ends, could wrap onto
			// itself, so the whole computation fails instead.
			if ((bpStart < 0 && bpEnd > cycleLength) || (bp.getLength() > cycleLength)) {
				throw new IllegalStateException(
						"Dealing with BPs that are larger than our Cycle (in both directions) is not supported");
			}

			// A head before the cycle is wrapped to the cycle's end: with cycle length 1000 and a
			// process starting at -200 with length 500, the head maps to 800..1000 at offset 0 in
			// the process.
			if (bpStart < 0) {
				computeCycleIntersection(intersection, bp, cycleLength + bpStart, cycleLength, 0);
			}
			// A tail past the cycle's end is wrapped to the start: with cycle length 1000 and a
			// process starting at 800 with length 500, the tail maps to 0..300 at offset 200 into
			// the process.
			if (bpEnd > cycleLength) {
				computeCycleIntersection(intersection, bp, 0, bpEnd - cycleLength, cycleLength - bpStart);
			}

			// The in-cycle part is clipped to [0, cycleLength], and startInBP shows how far into
			// the process it begins (200 for the start -200 example, giving 0..300). A process
			// without functions that starts before the cycle gets only its wrapped head.
			if (bpStart >= 0 || bp.getCategory().isFunction()) {
				computeCycleIntersection(intersection, bp, Math.max(bpStart, 0), Math.min(bpEnd, cycleLength),
						Math.max(-bpStart, 0));
			}
		}
		return intersection;
	}

	private void computeCycleIntersection(CycleIntersectionsImpl intersection, BeamProcess beamProcess, int bpStart,
			int bpEnd, int startInBP) {
		final int cStart = getStartTime();
		final int cEnd = cStart + getLength();
		CycleBeamProcessIntersectionImpl impl = null;
		// Processes with functions get a real overlap range. Any other process is treated as a
		// point at bpStart and matches only if that point lies within [cStart, cEnd], inclusive.
		// Its intersection then spans the whole cycle, with equal start and end positions in the
		// process.
		if (beamProcess.getCategory().isFunction()) {
			impl = computeOneContextIntersection(cStart, cEnd, bpStart, bpEnd, startInBP);
		} else {
			if (bpStart >= cStart && bpStart <= cEnd) {
				impl = new CycleBeamProcessIntersectionImpl();
				impl.setIntersectionStartInCycle(0);
				impl.setIntersectionEndInCycle(cEnd - cStart);
				impl.setIntersectionStartInSuperCycle(impl.getStartInCycle());
				impl.setIntersectionEndInSuperCycle(impl.getEndInCycle());
				impl.setIntersectionStartInBeamProcess(bpStart - cStart);
				impl.setIntersectionEndInBeamProcess(bpStart - cStart);
			}
		}
		// When no overlap was found, nothing is added to the result.
		if (impl != null) {
			impl.setBeamProcess(beamProcess);
			impl.setCycle(this);
			impl.setParticleTransfer(beamProcess.getParticleTransfer());
			intersection.addIntersection(impl);
		}
	}

	/**
	 * Computes the intersection between the cycle and a Beam Process (that
	 * carries functions)
	 * 
	 * @return a {@link CycleBeamProcessIntersectionImpl} if an intersection was
	 *         found or null otherwise
	 */
	private static final CycleBeamProcessIntersectionImpl computeOneContextIntersection(int cStart, int cEnd,
			int bpStart, int bpEnd, int startInBP) {
		CycleBeamProcessIntersectionImpl impl = null;

		// With cStart 0, cEnd 1000, bpStart 800, bpEnd 1000 and startInBP 0, this gives cycle
		// range 800..1000 and process range 0..200. Ranges that only touch, where start equals
		// end, give null.
		int intersectionStart = Math.max(cStart, bpStart);
		int intersectionEnd = Math.min(cEnd, bpEnd);
		if (intersectionStart < intersectionEnd) {
			impl = new CycleBeamProcessIntersectionImpl();
			impl.setIntersectionStartInCycle(intersectionStart - cStart);
			impl.setIntersectionEndInCycle(intersectionEnd - cStart);
			impl.setIntersectionStartInSuperCycle(intersectionStart);
			impl.setIntersectionEndInSuperCycle(intersectionEnd);
			impl.setIntersectionStartInBeamProcess(intersectionStart - bpStart + startInBP);
			impl.setIntersectionEndInBeamProcess(intersectionEnd - bpStart + startInBP);
		}

		return impl;
	}
}
