/*
 * Answers which beam processes lie under a given cycle, using the cycleBPIntersections collection
 * and contextName inherited from the parent class, with the cycle name as that context name.
 * Lookups filter intersections by particle transfer. The time-based lookups also test each
 * intersection with a TimeIntersectionMatcher at a cycle time and convert that time into the beam
 * process's own time frame. The comparator defined here goes to the parent constructor together
 * with the cycle name, and function-setting computation is delegated to the parent with a fixed
 * flag.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIntersection;
import cern.lsa.domain.settings.CycleBeamProcessIntersection;
import cern.lsa.domain.settings.CycleIntersections;
import cern.lsa.domain.settings.ParameterSettings;
import cern.lsa.domain.settings.SettingPartEnum;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CycleIntersectionsImpl extends AbstractContextIntersectionsImpl implements CycleIntersections,
		Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Orders intersections by particle transfer name, then by start within the cycle, then by beam
	 * process name, so both names must be non-null. Two intersections equal on all three compare
	 * as 0, so a sorted structure using this comparator keeps only one of them.
	 */
	private static final Comparator<CycleBeamProcessIntersection> CYCLE_INTERSECTION_START_COMPARATOR = new Comparator<CycleBeamProcessIntersection>() {

		@Override
		public int compare(CycleBeamProcessIntersection intersection1, CycleBeamProcessIntersection intersection2) {
			int particleTransferComparison = intersection1.getParticleTransfer().getName()
					.compareTo(intersection2.getParticleTransfer().getName());
			if (particleTransferComparison != 0) {
				return particleTransferComparison;
			}

			if (intersection1.getStartInCycle() > intersection2.getStartInCycle()) {
				return 1;
			}
			if (intersection1.getStartInCycle() < intersection2.getStartInCycle()) {
				return -1;
			}

			return intersection1.getBeamProcess().getName().compareTo(intersection2.getBeamProcess().getName());
		}
	};

	public CycleIntersectionsImpl(String cycleName) {
		super(cycleName, CYCLE_INTERSECTION_START_COMPARATOR);
	}

	@Override
	public String getCycleName() {
		return contextName;
	}

	@Override
	public Set<BeamProcess> getIntersectedBeamProcesses(ParticleTransfer particleTransfer) {
		// The insertion-ordered set keeps the iteration order of cycleBPIntersections, and a beam
		// process crossed more than once appears only once.
		Set<BeamProcess> resultSet = new LinkedHashSet<BeamProcess>();
		Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
		while (iter.hasNext()) {
			CycleBeamProcessIntersection intersection = iter.next();
			if (intersection.getParticleTransfer().equals(particleTransfer)) {
				resultSet.add(intersection.getBeamProcess());
			}
		}
		return resultSet;
	}

	@Override
	public Set<BeamProcess> getBeamProcesses() {
		Set<BeamProcess> beamProcesses = new LinkedHashSet<BeamProcess>();
		Iterator<CycleBeamProcessIntersection> it = cycleBPIntersections.iterator();
		while (it.hasNext()) {
			CycleBeamProcessIntersection intersection = it.next();
			beamProcesses.add(intersection.getBeamProcess());
		}
		return beamProcesses;
	}

	@Override
	public BeamProcessIntersection getIntersectedFunctionBeamProcess(ParticleTransfer particleTransfer,
			double xCoordinate) {
		IntersectionMatcher matcher = new TimeIntersectionMatcher(xCoordinate);
		List<BeamProcessIntersection> matches = new ArrayList<BeamProcessIntersection>();
		Map<String, BeamProcess> beamProcessObjects = new HashMap<String, BeamProcess>();
		Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
		while (iter.hasNext()) {
			CycleBeamProcessIntersection intersection = iter.next();
			// Transfers are compared with equals, so a null argument matches no intersection.
			if (intersection.getParticleTransfer().equals(particleTransfer)) {
				if (matcher.matchIntersection(intersection, null)) {
					// The beam-process time is the cycle time minus the start in the cycle plus
					// the start in the beam process. For example, x = 1500 with start in cycle
					// 1000 and start in beam process 200 gives 700.
					matches.add(new BeamProcessIntersectionImpl(intersection.getBeamProcess(), xCoordinate
							- intersection.getStartInCycle() + intersection.getStartInBeamProcess()));
					beamProcessObjects.put(intersection.getBeamProcess().getName(), intersection.getBeamProcess());
				}
			}
		}
		// Returns null rather than throwing when no intersection of this transfer covers the time.
		if (matches.isEmpty()) {
			return null;
		}

		// Prefer a beam-in function beam process, otherwise take the first match
		Iterator<BeamProcessIntersection> it = matches.iterator();
		BeamProcessIntersection bpIntersec;
		while (it.hasNext()) {
			bpIntersec = it.next();
			// Only the category is checked, and candidates are visited in the iteration order of
			// cycleBPIntersections, so that order decides which FUNCTION_BEAM_IN match wins.
			if (bpIntersec.getBeamProcess().getCategory().equals(BeamProcessTypeCategory.FUNCTION_BEAM_IN)) {
				return bpIntersec;
			}
		}

		return matches.get(0);

	}

	@Override
	public List<BeamProcessIntersection> getIntersectedFunctionBeamProcesses(ParticleTransfer particleTransfer,
			double xCoordinate) {
		IntersectionMatcher matcher = new TimeIntersectionMatcher(xCoordinate);
		List<BeamProcessIntersection> matches = new ArrayList<BeamProcessIntersection>();
		Map<String, BeamProcess> beamProcessObjects = new HashMap<String, BeamProcess>();
		Iterator<CycleBeamProcessIntersection> iter = cycleBPIntersections.iterator();
		while (iter.hasNext()) {
			CycleBeamProcessIntersection intersection = iter.next();
			if (intersection.getParticleTransfer().equals(particleTransfer)) {
				if (matcher.matchIntersection(intersection, null)) {
					matches.add(new BeamProcessIntersectionImpl(intersection.getBeamProcess(), xCoordinate
							- intersection.getStartInCycle() + intersection.getStartInBeamProcess()));
					beamProcessObjects.put(intersection.getBeamProcess().getName(), intersection.getBeamProcess());
				}
			}
		}
		// Unlike the single-result variant, returns every match in iteration order, possibly none,
		// without preferring any category.
		return matches;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected FunctionSetting computeFunctionSetting(ParameterSettings settings, IntersectionMatcher matcher,
			Collection<String> contextNames, SettingPartEnum settingPart) {
		// Same as the parent's overload with the added boolean fixed to false.
		return super.computeFunctionSetting(settings, matcher, contextNames, settingPart, false);
	}

}
