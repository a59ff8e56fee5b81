/*
 * Holds the cycle and beam process intersection records of one super cycle in the inherited
 * cycleBPIntersections and answers lookups over them. It can list the cycles a beam process
 * touches, the beam processes found in given cycles, and the function beam processes covering a
 * time point for a particle transfer. Each query scans the records linearly. Only the per-name
 * cycle lists are cached, in a map filled on first request.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIntersection;
import cern.lsa.domain.settings.Cycle;
import cern.lsa.domain.settings.CycleBeamProcessIntersection;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.SuperCycleIntersections;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link SuperCycleIntersections} implementation
 * 
 * 
 */
@SuppressWarnings({ "PMD.UseUtilityClass" })
public class SuperCycleIntersectionsImpl extends AbstractContextIntersectionsImpl implements SuperCycleIntersections, Serializable {
    private static final long serialVersionUID = 1L;

    // Orders records by particle transfer name, then by start in the super cycle, then by beam
    // process name. A record with a null particle transfer or beam process throws
    // NullPointerException here.
    private static final Comparator<CycleBeamProcessIntersection> INTERSECTION_PARTICLE_TRANSFER_START_TIME_COMPARATOR = new Comparator<CycleBeamProcessIntersection>() {

        @Override
        public int compare(CycleBeamProcessIntersection intersection1, CycleBeamProcessIntersection intersection2) {
            int particleTransferComparison = intersection1.getParticleTransfer().getName().compareTo(intersection2.getParticleTransfer().getName());
            if (particleTransferComparison != 0) {
                return particleTransferComparison;
            }

            if (intersection1.getStartInSuperCycle() > intersection2.getStartInSuperCycle()) {
                return 1;
            }
            if (intersection1.getStartInSuperCycle() < intersection2.getStartInSuperCycle()) {
                return -1;
            }
            return intersection1.getBeamProcess().getName().compareTo(intersection2.getBeamProcess().getName());
        }
    };

    /**
     * Map from beam process name to a list of cycle intersected by the beam process.
     */
    private final Map<String, List<Cycle>> beamProcessToIntersectedCyclesMap = new HashMap<>();

    public SuperCycleIntersectionsImpl(String superCycleName) {
        super(superCycleName, INTERSECTION_PARTICLE_TRANSFER_START_TIME_COMPARATOR);
    }

    @Override
    public String getSuperCycleName() {
        // contextName is the inherited field set from the constructor argument.
        return contextName;
    }

    @Override
    public List<Cycle> getIntersectedCycles(String beamProcessName) {

        List<Cycle> cycles = beamProcessToIntersectedCyclesMap.get(beamProcessName);

        if (cycles == null) {
            // Empty results are not cached, so names without intersections are rescanned on every
            // call. A cycle appears once per record, so it can repeat if a wrapped beam process
            // hits it twice. The sort uses the natural ordering of Cycle.
            cycles = computeIntersectedCycles(beamProcessName);
            if (!cycles.isEmpty()) {
                Collections.sort(cycles);
                beamProcessToIntersectedCyclesMap.put(beamProcessName, cycles);
            }
        }
        return cycles;
    }

    @Override
    public List<Cycle> getIntersectedCycles(Collection<String> beamProcessNames) {
        // Drops cycles repeated across names and keeps first-seen order: names in the given order,
        // each with its own sorted cycles.
        Set<Cycle> resultSet = new LinkedHashSet<>();
        for (String beamProcessName : beamProcessNames) {
            List<Cycle> cycles = getIntersectedCycles(beamProcessName);
            resultSet.addAll(cycles);
        }

        return new ArrayList<>(resultSet);
    }

    @Override
    public BeamProcessIntersection getIntersectedFunctionBeamProcess(ParticleTransfer particleTransfer, double xCoordinate) {
        IntersectionMatcher matcher = new TimeIntersectionMatcher(xCoordinate);

        final List<BeamProcessIntersection> matches = new ArrayList<>();
        final Map<String, BeamProcess> beamProcessObjects = new HashMap<>();

        for (Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator(); iter.hasNext();) {
            CycleBeamProcessIntersection intersection = iter.next();
            if (intersection.getParticleTransfer().equals(particleTransfer) && matcher.matchIntersection(intersection, null)) {
                // Position in the beam process is x minus the record's start in the super cycle
                // plus its start in the beam process. For example, a record starting at 0 in the
                // super cycle and 200 in the beam process maps x = 100 to 300.
                matches.add(new BeamProcessIntersectionImpl(intersection.getBeamProcess(), xCoordinate - intersection.getStartInSuperCycle() + intersection.getStartInBeamProcess()));
                beamProcessObjects.put(intersection.getBeamProcess().getName(), intersection.getBeamProcess());
            }
        }

        // Null means no record for this particle transfer matched the time.
        if (matches.isEmpty()) {
            return null;
        }

        // if one of them is a Beam_IN always take the Beam_IN
        for (Iterator<BeamProcessIntersection> it = matches.iterator(); it.hasNext();) {
            // The first FUNCTION_BEAM_IN match in record order wins; without one, the earliest
            // match is returned.
            BeamProcessIntersection bpIntersec = it.next();
            if (bpIntersec.getBeamProcess().getCategory().equals(BeamProcessTypeCategory.FUNCTION_BEAM_IN)) {
                return bpIntersec;
            }
        }

        // otherwise take the first match
        return matches.get(0);

    }

    @Override
    public Set<BeamProcessIntersection> getIntersectedFunctionBeamProcesses(ParticleTransfer particleTransfer, double xCoordinate) {
        // Same matching as the single-result lookup, but every match is kept, and an empty set
        // rather than null is returned when nothing matches.
        IntersectionMatcher matcher = new TimeIntersectionMatcher(xCoordinate);

        final Set<BeamProcessIntersection> matches = new LinkedHashSet<>();
        final Map<String, BeamProcess> beamProcessObjects = new HashMap<>();

        for (Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator(); iter.hasNext();) {
            CycleBeamProcessIntersection intersection = iter.next();
            if (intersection.getParticleTransfer().equals(particleTransfer) && matcher.matchIntersection(intersection, null)) {
                matches.add(new BeamProcessIntersectionImpl(intersection.getBeamProcess(), xCoordinate - intersection.getStartInSuperCycle() + intersection.getStartInBeamProcess()));
                beamProcessObjects.put(intersection.getBeamProcess().getName(), intersection.getBeamProcess());
            }
        }

        return matches;
    }

    @Override
    public Set<BeamProcess> getIntersectedBeamProcesses(ParticleTransfer particleTransfer, String cycle) {
        Set<BeamProcess> resultSet = new LinkedHashSet<>();
        for (CycleBeamProcessIntersection intersection : cycleBPIntersections) {
            // Keeps records for this particle transfer and exactly this cycle name; a beam process
            // found in several records is listed once.
            if (!intersection.getParticleTransfer().equals(particleTransfer)) {
                continue;
            }
            if (!intersection.getCycle().getName().equals(cycle)) {
                continue;
            }
            resultSet.add(intersection.getBeamProcess());
        }
        return resultSet;
    }

    @Override
    public Set<BeamProcess> getIntersectedBeamProcesses(Collection<String> cycleNames) {
        Set<BeamProcess> beamProcesses = new LinkedHashSet<>();
        // Names are copied into a hash set for fast membership checks; an empty collection gives
        // an empty result.
        Set<String> cycles = new HashSet<>();

        cycles.addAll(cycleNames);

        for (CycleBeamProcessIntersection intersection : cycleBPIntersections) {

            if (cycles.contains(intersection.getCycle().getName())) {
                beamProcesses.add(intersection.getBeamProcess());
            }
        }
        return beamProcesses;
    }

    private List<Cycle> computeIntersectedCycles(String beamProcessName) {
        List<Cycle> cycles = new ArrayList<>();
        // Exact name match over every record; the caller sorts the result.
        for (Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator(); iter.hasNext();) {
            CycleBeamProcessIntersection intersection = iter.next();
            if (intersection.getBeamProcess().getName().equals(beamProcessName)) {
                cycles.add(intersection.getCycle());
            }

        }
        return cycles;
    }

    @Override
    protected FunctionSetting computeFunctionSetting(ParameterSettings settings, IntersectionMatcher matcher, Collection<String> contexts, SettingPartEnum settingPart) {
        // Always calls the five-argument superclass variant with true as the last argument.
        return super.computeFunctionSetting(settings, matcher, contexts, settingPart, true);
    }
}
