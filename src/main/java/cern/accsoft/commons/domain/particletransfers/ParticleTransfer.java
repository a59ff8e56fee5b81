package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.util.Named;

import java.util.List;

/**
 * A particle transfer groups the transfer lines (zones) of an accelerator that lead the beam towards a ring, another
 * accelerator or an experiment.
 */
public interface ParticleTransfer extends Named {

    String getDescription();

    /**
     * Implementations narrow this to CernAccelerator through a covariant return type.
     */
    Accelerator getAccelerator();

    /**
     * @return the zones of this transfer, in the order the beam passes them
     */
    List<AcceleratorZone> getAcceleratorZones();

    /**
     * Exactly one type per transfer, fixed when the constant is built.
     */
    ParticleTransferType getParticleTransferType();
}
