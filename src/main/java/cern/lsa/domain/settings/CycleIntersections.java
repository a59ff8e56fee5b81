package cern.lsa.domain.settings;

import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.List;
import java.util.Set;

/**
 * Beam process intersections within one named cycle, grouped by particle transfer.
 */
public interface CycleIntersections extends ContextIntersections {

    String getCycleName();

    /**
     * Beam processes of the cycle that carry the given particle transfer.
     */
    Set<BeamProcess> getIntersectedBeamProcesses(ParticleTransfer particleTransfer);

    Set<BeamProcess> getBeamProcesses();


    /**
     * 
     * @param particleTransfer
     * @param pi point in time
     * @return the intersected {@link BeamProcess} with the cycle that carries the {@link ParticleTransfer}, or null if not found.
     */
    BeamProcessIntersection getIntersectedFunctionBeamProcess(ParticleTransfer particleTransfer, double pi);

    /**
     *
     * @param particleTransfer
     * @param pi point in time
     * @return the {@link BeamProcess BeamProcesses} repeatedly intersected the cycle that carries the {@link ParticleTransfer} and that are effective at the given point in time pi, <br>
     * including the one at point pi when this corresponds to a beam out beamprocess
     */
    List<BeamProcessIntersection> getIntersectedFunctionBeamProcesses(ParticleTransfer particleTransfer, double pi);

    /**
     * Same as the number of beam processes when repetitiveness is ignored.
     */
    int size();

    /**
     * Neighbours of a beam process within the cycle's sequence.
     */
    BeamProcess getPrecedingBeamProcess(BeamProcess beamProcess);

    BeamProcess getFollowingBeamProcess(BeamProcess beamProcess);

    /**
     * Particle transfers that occur among the cycle's beam processes.
     */
    Set<ParticleTransfer> getParticleTransfers();

}
