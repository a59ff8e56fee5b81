package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.SortedSet;

/**
 * Cycle and beam process overlaps, sorted, optionally narrowed to one particle transfer.
 */
public interface ContextIntersections {

    SortedSet<CycleBeamProcessIntersection> getCycleBeamProcessIntersections();

    SortedSet<CycleBeamProcessIntersection> getParticleTransferCycleBeamProcessIntersections(ParticleTransfer particleTransfer);

}
