/*
 * Defines two zones, ISOLDE and HIE, that both report the ISOLDE accelerator, so getAccelerator
 * cannot tell them apart. Each is tied to the particle transfer of the same name, and getName
 * returns the constant's name, so HIE yields "HIE".
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.IsoldeParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

public enum IsoldeAcceleratorZone implements AcceleratorZone {
    /** The ISOLDE accelerator and its ParticleTransfer {@link IsoldeParticleTransfer#ISOLDE}. */
    ISOLDE,
    /** The HIE-ISOLDE accelerator and its ParticleTransfer {@link IsoldeParticleTransfer#HIE}. */
    HIE;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.ISOLDE;
    }

    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        // Each call builds a fresh one-element set instead of returning a shared static field, so
        // two calls return distinct Set instances.
        switch (this) {
        case ISOLDE:
            return AccsoftDomainHelper.immutableSetOf(IsoldeParticleTransfer.ISOLDE);
        case HIE:
            return AccsoftDomainHelper.immutableSetOf(IsoldeParticleTransfer.HIE);
        default:
            // Only hit if a new constant lacks a case here.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
