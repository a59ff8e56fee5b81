/*
 * Maps the single AD zone to the AD accelerator and to its particle transfers, using the
 * constant's own name as the zone name. The transfer set is built once when the enum class
 * initialises, and every call to getParticleTransfers returns that same shared instance.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.AdParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

public enum AdAcceleratorZone implements AcceleratorZone {
    /** The AD accelerator and its ParticleTransfer {@link AdParticleTransfer#ADRING}. */
    AD;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.AD;
    }

    private static final Set<ParticleTransfer> AD_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(AdParticleTransfer.ADRING);

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case AD:
            return AD_PARTICLE_TRANSFERS;
        default:
            // Reached only if a constant is added to the enum without a matching case above.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
