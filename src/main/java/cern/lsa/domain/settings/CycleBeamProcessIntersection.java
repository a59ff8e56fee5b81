/*
 * Describes where a beam process for a particle transfer overlaps a cycle, giving integer start
 * and end positions within the beam process, the cycle and the supercycle.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

public interface CycleBeamProcessIntersection {

    ParticleTransfer getParticleTransfer();

    BeamProcess getBeamProcess();

    Cycle getCycle();

    int getStartInBeamProcess();

    int getEndInBeamProcess();

    int getStartInCycle();

    int getEndInCycle();

    int getStartInSuperCycle();

    int getEndInSuperCycle();

}
