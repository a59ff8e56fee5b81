package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Representation of a super-cycle and its intersections. This class helps finding the cycles containing a specific
 * point in time and the beam processes that intersect within the super-cycle.
 * 
 */
public interface SuperCycleIntersections extends ContextIntersections {

    /**
     * Name of the super-cycle these intersections were computed for.
     */
    String getSuperCycleName();

    List<Cycle> getIntersectedCycles(String name);

    List<Cycle> getIntersectedCycles(Collection<String> names);

    Set<BeamProcess> getIntersectedBeamProcesses(ParticleTransfer transfer, String cycleName);

    Set<BeamProcess> getIntersectedBeamProcesses(Collection<String> names);

    /**
     * Returns a single intersection for the transfer at the given point; the plural variant below
     * returns all of them.
     */
    BeamProcessIntersection getIntersectedFunctionBeamProcess(ParticleTransfer transfer, double point);

    Set<BeamProcessIntersection> getIntersectedFunctionBeamProcesses(ParticleTransfer transfer, double point);

    int size();

    /**
     * Neighbour lookups relative to the given beam process within the super-cycle ordering.
     */
    BeamProcess getPrecedingBeamProcess(BeamProcess funcBeamIn);

    BeamProcess getFollowingBeamProcess(BeamProcess funcBeamIn);

    Set<ParticleTransfer> getParticleTransfers();
}
