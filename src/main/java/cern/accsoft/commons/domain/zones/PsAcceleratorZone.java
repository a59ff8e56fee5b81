/*
 * Maps the PS ring zone and three neighbouring zones to the PS accelerator and to their particle
 * transfer sets. Each set is built once at class initialisation, and the same instance goes to
 * every caller. Two zones, PS_INJECTION_PROT and F61, map to an empty set rather than throwing.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.PsParticleTransfer;

import java.util.Set;

public enum PsAcceleratorZone implements AcceleratorZone {
    /** The CERN PS, without the extraction D.Z. and its ParticleTransferS {@link PsParticleTransfer#PSRING}. */
    PS,
    /** The PS injection into PROT, without ParticleTransfers <br>(DEPRECATED). */
    @Deprecated
    PS_INJECTION_PROT,
    /** The PS extraction toward F16 and its ParticleTransfer {@link PsParticleTransfer#PSExtractionTT2}. */
    F16,
    /** The PS ejection toward F61, without ParticleTransfers. */
    F61;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.PS;
    }

    private static final Set<ParticleTransfer> PS_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(PsParticleTransfer.PSRING);
    /**
     * An empty set, so callers iterating this zone's transfers simply get no elements.
     */
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> PS_INJECTION_PROT_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf();
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> F16_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(PsParticleTransfer.PSExtractionTT2);
    /**
     * Also empty: F61 is a zone with no particle transfer attached.
     */
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> F61_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf();

    /**
     * Deprecation warnings are suppressed because the switch names the deprecated
     * PS_INJECTION_PROT constant.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        // For example, F16 returns the set holding PsParticleTransfer.PSExtractionTT2, while F61
        // returns its empty set.
        switch (this) {
        case PS:
            return PS_PARTICLE_TRANSFERS;
        case PS_INJECTION_PROT:
            return PS_INJECTION_PROT_PARTICLE_TRANSFERS;
        case F16:
            return F16_PARTICLE_TRANSFERS;
        case F61:
            return F61_PARTICLE_TRANSFERS;
        default:
            // Reached only for a constant with no case above.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
