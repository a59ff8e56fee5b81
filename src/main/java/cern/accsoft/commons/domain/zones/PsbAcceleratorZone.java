/*
 * Lists the PSB zones and gives, for each, the set of PSB particle transfers that pass through it,
 * the inverse of the transfers' zone lists. getAccelerator is fixed to PSB and getName returns the
 * constant name. getParticleTransfers switches on the constant to return one of eleven one-element
 * sets built by AccsoftDomainHelper.immutableSetOf. The sets are static fields declared after the
 * constants, so they are looked up on each call, since reading them from a constructor would give
 * null.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.PsbParticleTransfer;

import java.util.Set;

/**
 * Zones of the PSB: the ring, LINAC2, the injection lines (LT, LTB, BI) and the extraction lines.
 */
public enum PsbAcceleratorZone implements AcceleratorZone {
    PSB,
    LINAC2,
    LT,
    LTB,
    BI,
    BE_BT,
    BTP,
    BTM,
    BTY,
    BTY_GPS,
    BTY_HRS;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.PSB;
    }

    /**
     * The explicit ParticleTransfer type argument makes each set a Set of ParticleTransfer,
     * matching the field type and the return type of getParticleTransfers, even though every
     * element is a PsbParticleTransfer.
     */
    private static final Set<ParticleTransfer> PSB_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBRING);
    private static final Set<ParticleTransfer> LINAC2_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.LINAC2);
    /**
     * LT, LTB and BI each belong to PSBInjection alone, and BE_BT through BTY_HRS each belong to
     * PSBExtraction alone, so every zone here maps to exactly one transfer.
     */
    private static final Set<ParticleTransfer> LT_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBInjection);
    private static final Set<ParticleTransfer> LTB_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBInjection);
    private static final Set<ParticleTransfer> BI_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBInjection);
    private static final Set<ParticleTransfer> BE_BT_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);
    private static final Set<ParticleTransfer> BTP_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);
    private static final Set<ParticleTransfer> BTM_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);
    private static final Set<ParticleTransfer> BTY_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);
    private static final Set<ParticleTransfer> BTY_GPS_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);
    private static final Set<ParticleTransfer> BTY_HRS_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(PsbParticleTransfer.PSBExtraction);

    /**
     * A given zone always gets the same set instance. For example, BTP and BTM both give sets
     * holding only PSBExtraction, but as separate objects.
     */
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case PSB:
            return PSB_PARTICLE_TRANSFERS;
        case LINAC2:
            return LINAC2_PARTICLE_TRANSFERS;
        case LT:
            return LT_PARTICLE_TRANSFERS;
        case LTB:
            return LTB_PARTICLE_TRANSFERS;
        case BI:
            return BI_PARTICLE_TRANSFERS;
        case BE_BT:
            return BE_BT_PARTICLE_TRANSFERS;
        case BTP:
            return BTP_PARTICLE_TRANSFERS;
        case BTM:
            return BTM_PARTICLE_TRANSFERS;
        case BTY:
            return BTY_PARTICLE_TRANSFERS;
        case BTY_GPS:
            return BTY_GPS_PARTICLE_TRANSFERS;
        case BTY_HRS:
            return BTY_HRS_PARTICLE_TRANSFERS;
        default:
            // Only a zone constant added without a case reaches this line; it throws
            // IllegalArgumentException naming the accelerator and the zone.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
