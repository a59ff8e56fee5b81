/*
 * Models a super cycle that owns its scheduled cycles and beam processes, along with name-keyed
 * attributes and the resident and multiplexed flags. Both child lists are kept sorted by start
 * time, and every child has this object set as its parent. Replacing either list drops the cached
 * intersections. getIntersections then rebuilds them lazily: it clips each beam process to the
 * super cycle length, wraps any part that sticks out before 0 or past the end back into the
 * period, and matches each piece against every cycle. Particle transfers are read from that cache,
 * so they follow the same lazy rebuild.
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
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.SuperCycle;
import cern.lsa.domain.settings.SuperCycleIntersections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The simple implementation for the {@link SuperCycle} interface.
 * 
 */
@SuppressWarnings({ "PMD.TooManyMethods", "PMD.AvoidFieldNameMatchingMethodName", "PMD.BooleanGetMethodName", "PMD.ExcessivePublicCount" })
public class SuperCycleImpl extends ContextImpl implements SuperCycle, AttributeWritableAware {
    private static final long serialVersionUID = 1L;

    // Attributes are keyed by name, so adding an attribute whose name is already present replaces
    // the earlier one.
    private final Map<String, Attribute> attributes = new TreeMap<>();
    // Cache of the intersections, where null means it must be rebuilt. It is transient, so after
    // deserialization it is recomputed on the first getIntersections call.
    private transient SuperCycleIntersections superCycleIntersection;

    // Both lists start empty and are only ever swapped wholesale by the setters, never edited in
    // place.
    private List<Cycle> scheduledCycles = Collections.emptyList();
    private List<BeamProcess> scheduledBeamProcesses = Collections.emptyList();

    private boolean resident;
    private boolean multiplexed;

    // Starts with id 0, no cycles, no beam processes, no attributes, and both flags false.
    public SuperCycleImpl(String name) {
        super(0L, name);
    }

    /**
     * Copy constructor
     * 
     * @param src
     *            the source of Super cycle to be copied
     */
    public SuperCycleImpl(SuperCycleImpl src) {
        super(src);
        List<CycleImpl> cycles = new ArrayList<>(src.scheduledCycles.size());
        for (Cycle cycle : src.scheduledCycles) {
            // Each child is copied through its own copy constructor, so the source must hold
            // CycleImpl and BeamProcessImpl instances or the cast throws ClassCastException.
            // setCycles then reparents the copies to the new object, which leaves the source's
            // children pointing at the source.
            cycles.add(new CycleImpl((CycleImpl) cycle));
        }
        setCycles(cycles);
        List<BeamProcessImpl> beamProcesses = new ArrayList<>(src.scheduledBeamProcesses.size());
        for (BeamProcess beamProcess : src.scheduledBeamProcesses) {
            beamProcesses.add(new BeamProcessImpl((BeamProcessImpl) beamProcess));
        }
        setBeamProcesses(beamProcesses);

        setMultiplexed(src.isMultiplexed());
        setResident(src.isResident());
        setAttributes(src.getAttributes());
    }

    public void setCycles(Collection<CycleImpl> cycles) {
        // The cache is cleared before the new list is installed, so the next getIntersections
        // reflects these cycles. A null argument means no cycles.
        superCycleIntersection = null;
        if (cycles == null) {
            scheduledCycles = Collections.emptyList();
        } else {
            for (CycleImpl cycle : cycles) {
                // This mutates the caller's objects by reparenting them; the list itself is copied
                // before sorting, so the caller's collection keeps its order.
                cycle.setParent(this);
            }
            scheduledCycles = new ArrayList<>(cycles);
            Collections.sort(scheduledCycles, Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
        }
    }

    public void setBeamProcesses(Collection<BeamProcessImpl> beamProcesses) {
        // Same pattern as setCycles: drop the cache, then treat null as an empty list.
        superCycleIntersection = null;
        if (beamProcesses == null) {
            scheduledBeamProcesses = Collections.emptyList();
        } else {
            for (BeamProcessImpl beamProcess : beamProcesses) {
                beamProcess.setParent(this);
            }
            scheduledBeamProcesses = new ArrayList<>(beamProcesses);
            Collections.sort(scheduledBeamProcesses, Contexts.SUBCONTEXT_START_TIME_COMPARATOR);
        }
    }

    @Override
    public List<Cycle> getCycles() {
        // Read-only view in start-time order; changes go through setCycles.
        return Collections.unmodifiableList(scheduledCycles);
    }

    @Override
    public Cycle getCycle(String cycleName) {
        // A linear scan that returns the first exact name match in start-time order, or null if
        // none matches. A null name is rejected.
        Assert.argNotNull(cycleName, "cycle name");
        for (Cycle cycle : scheduledCycles) {
            if (cycleName.equals(cycle.getName())) {
                return cycle;
            }
        }
        return null;
    }

    @Override
    public List<BeamProcess> getBeamProcesses() {
        return Collections.unmodifiableList(scheduledBeamProcesses);
    }

    @Override
    public SuperCycleIntersections getIntersections() {
        // Built on first use and kept until a setter or clearIntersections resets it.
        if (superCycleIntersection == null) {
            this.superCycleIntersection = computeSuperCycleIntersection();
        }
        return superCycleIntersection;
    }

    public void clearIntersections() {
        // The cache only resets through the two setters, so this is needed when a child's timing
        // or length changes in place.
        superCycleIntersection = null;
    }

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        return getIntersections().getParticleTransfers();
    }

    @Override
    public ContextFamily getContextFamily() {
        return ContextFamily.SUPERCYCLE;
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
    public Set<Attribute> getAttributes() {
        // A fresh set on each call, so callers can change it without touching this object; the
        // name order of the map is not kept.
        return new HashSet<>(attributes.values());
    }

    @Override
    public Attribute getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    @Override
    public void setAttributes(Collection<? extends Attribute> attributes) {
        this.attributes.clear();
        this.attributes.putAll(Nameds.mapByName(attributes));
    }

    @Override
    public void addAttribute(Attribute attribute) {
        Assert.argNotNull(attribute, "attribute");
        // A null attribute is rejected; an attribute with an existing name overwrites the old
        // entry.
        attributes.put(attribute.getName(), attribute);
    }

    private SuperCycleIntersections computeSuperCycleIntersection() {
        SuperCycleIntersectionsImpl intersection = new SuperCycleIntersectionsImpl(getName());
        List<Cycle> cycles = getCycles();
        // Worked example with a length of 1000 and a beam process starting at -200 of length 500
        // (end 300). The first call maps beam process time 0..200 onto 800..1000. Only for
        // function beam processes does the clipped call add 0..300 with offset 200. Start 900 and
        // length 300 (end 1200) instead give 0..200 with offset 100, plus 900..1000 with offset 0.
        final int scLength = getLength();
        // Consider periodicity: parts of a BP sticking out on either side are wrapped into the super cycle
        for (BeamProcess bp : scheduledBeamProcesses) {
            final int bpStart = bp.getStartTime();
            final int bpEnd = bpStart + bp.getLength();
            if (bpStart < 0) {
                computeSuperCycleIntersection(intersection, cycles, bp, scLength + bpStart, scLength, 0);
            }
            if (bpEnd > scLength) {
                computeSuperCycleIntersection(intersection, cycles, bp, 0, bpEnd - scLength, (scLength - bpStart));
            }
            // The part inside the period, clipped to 0..scLength. For function beam processes it is
            // computed in every case, even when empty, and then yields no intersection.
            if (bpStart >= 0 || bp.getCategory().isFunction()) {
                // For non-function beam processes with a negative start, this call is skipped, so
                // their start point is placed only once, at scLength + bpStart.
                computeSuperCycleIntersection(intersection, cycles, bp, Math.max(bpStart, 0), Math.min(bpEnd, scLength), Math.max(-bpStart, 0));
            }
        }
        return intersection;
    }

    // bpStart and bpEnd here are already in super cycle coordinates, and startInBP is the beam
    // process time that corresponds to bpStart.
    private void computeSuperCycleIntersection(SuperCycleIntersectionsImpl intersection, List<Cycle> cycles, BeamProcess beamProcess, final int bpStart, final int bpEnd,
            final int startInBP) {
        for (Cycle cycle : cycles) {
            final int cStart = cycle.getStartTime();
            final int cEnd = cStart + cycle.getLength();
            CycleBeamProcessIntersectionImpl impl = null;

            if (beamProcess.getCategory().isFunction()) {
                impl = computeOneContextIntersection(cStart, cEnd, bpStart, bpEnd, startInBP);
            } else {
                // A non-function beam process matches a cycle when its start lies in [cStart,
                // cEnd), or equals cStart for a zero-length cycle. For example, cycle 500 of
                // length 100 matches starts 500..599.
                if ((bpStart >= cStart) && (((cycle.getLength() > 0) && (bpStart < cEnd)) || ((cycle.getLength() == 0) && (bpStart <= cEnd)))) {
                    // one dot intersection
                    impl = new CycleBeamProcessIntersectionImpl();
                    // A point match spans the whole cycle in cycle and super cycle terms, while
                    // both beam process positions are set to bpStart - cStart.
                    impl.setIntersectionStartInCycle(0);
                    impl.setIntersectionEndInCycle(cEnd - cStart);
                    impl.setIntersectionStartInSuperCycle(cStart);
                    impl.setIntersectionEndInSuperCycle(cEnd);
                    impl.setIntersectionStartInBeamProcess(bpStart - cStart);
                    impl.setIntersectionEndInBeamProcess(bpStart - cStart);
                }
            }
            // One record is added per matching cycle, so a beam process can yield several records,
            // including more than one per cycle when it is wrapped.
            if (impl != null) {
                impl.setBeamProcess(beamProcess);
                impl.setCycle(cycle);
                impl.setParticleTransfer(beamProcess.getParticleTransfer());
                intersection.addIntersection(impl);
            }
        }
    }

    private static final CycleBeamProcessIntersectionImpl computeOneContextIntersection(final int cStart, final int cEnd, final int bpStart, final int bpEnd, final int startInBP) {
        // The overlap is half-open, so ranges that only touch give null. Example: cycle 0..250
        // against range 0..300 with startInBP 200 gives cycle 0..250, super cycle 0..250, and beam
        // process 200..450.
        final int intersectionStart = Math.max(cStart, bpStart);
        final int intersectionEnd = Math.min(cEnd, bpEnd);
        if (intersectionStart < intersectionEnd) {
            CycleBeamProcessIntersectionImpl impl = new CycleBeamProcessIntersectionImpl();
            impl.setIntersectionStartInCycle(intersectionStart - cStart);
            impl.setIntersectionEndInCycle(intersectionEnd - cStart);
            impl.setIntersectionStartInSuperCycle(intersectionStart);
            impl.setIntersectionEndInSuperCycle(intersectionEnd);
            impl.setIntersectionStartInBeamProcess(intersectionStart - bpStart + startInBP);
            impl.setIntersectionEndInBeamProcess(intersectionEnd - bpStart + startInBP);
            return impl;
        }
        return null;
    }
}
