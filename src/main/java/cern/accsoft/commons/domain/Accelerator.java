package cern.accsoft.commons.domain;

import cern.accsoft.commons.domain.beamdestinations.BeamDestination;
import cern.accsoft.commons.domain.beams.Beam;
import cern.accsoft.commons.domain.modes.AcceleratorMode;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Named;

import java.util.Set;

/**
 * <p>
 * An Accelerator defines an actual accelerator like LHC or SPS or PS. There are of course subclasses of this class like
 * CernAccelerator or others, which define the accelerator in more detail and to which the beams and modes point.
 * </p>
 * <p>
 * <strong>Implementations should be immutable.</strong>
 * </p>
 * 
 */
public interface Accelerator extends Named {

    /**
     * This code is defined in what we call the "CBS", the Cern Beam Schedule. This convention defines IDs (confusingly
     * also called "codes") for accelerators and their beams.
     * 
     * @return the CBS code (IDs) of this accelerator
     */
    String getCode();

    /**
     * 
     * @return the timing domain related to this accelerator: LHC, SPS, CPS …
     */
    TimingDomain getTimingDomain();

    /**
     * 
     * @return a list all beams of this Accelerators
     */
    Set<Beam> getBeams();

    /**
     * 
     * @return all modes associated with this accelerator ("accelerator sub-domain")
     */
    Set<AcceleratorMode> getAcceleratorModes();

    /**
     * 
     * @return a list of zones or areas this accelerator pertains to
     */
    Set<AcceleratorZone> getAcceleratorZones();

    /**
     * 
     * @return a list of particle transfers this accelerator contains. A particle transfer defines a specific line
     *         towards another accelerator grouping together multiple transfer lines.
     */
    Set<ParticleTransfer> getParticleTransfers();

    /**
     * 
     * @return a list of beam destinations defined for this accelerator. These beam "destinations" are more detailed
     *         entries of a {@link ParticleTransfer} and are for instance present for the SPS whereas for the LHC a
     *         {@link ParticleTransfer} would retrieve the beam destination implcitly (B1?B2?).
     */
    Set<BeamDestination> getBeamDestinations();
}
