/*
 * Maps the single ELENA zone to the ELENA accelerator and its particle transfers, with getName
 * returning the constant name "ELENA". The one-element set is built once during class
 * initialisation and shared by every caller of getParticleTransfers.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.ElenaParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

public enum ElenaAcceleratorZone implements AcceleratorZone {
    /** The ELENA accelerator and its ParticleTransfer {@link ElenaParticleTransfer#ELENA}. */
    ELENA;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.ELENA;
    }

    private static final Set<ParticleTransfer> ELENA_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(ElenaParticleTransfer.ELENA);

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case ELENA:
            return ELENA_PARTICLE_TRANSFERS;
        default:
            // Reached only for a constant added without its own case.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
