/*
 * Maps the single CTF zone to the CTF accelerator and to a one-element transfer set, naming the
 * zone after the constant itself. The set is created once at class initialisation, so each caller
 * receives the same instance and must not expect a private copy.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.CtfParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

public enum CtfAcceleratorZone implements AcceleratorZone {
    /** The CTF accelerator and its ParticleTransfer {@link CtfParticleTransfer#CTF}. */
    CTF;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.CTF;
    }

    private static final Set<ParticleTransfer> CTF_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(CtfParticleTransfer.CTF);

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case CTF:
            return CTF_PARTICLE_TRANSFERS;
        default:
            // Only hit when a new constant has no case here.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
