/*
 * Lists the SPS zones and maps each one to the SPS particle transfers that use it, through
 * eighteen static sets chosen by a switch in getParticleTransfers. Most zones belong to one
 * transfer. TT40 belongs to both AWAKETransfer and LHCB2Transfer, and TT60 to both
 * HiRadMatTransfer and LHCB1Transfer, so a lookup from either zone yields two transfers.
 * getAccelerator always returns SPS and getName the constant name. The sets are read on each call
 * rather than captured in a constructor, since static fields declared after the enum constants are
 * still null while those constants are being built.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.SpsParticleTransfer;

import java.util.Set;

/**
 * Zones of the SPS. TT40 and TT60 are shared by two transfers each, so their sets hold both.
 */
public enum SpsAcceleratorZone implements AcceleratorZone {
    SPS,
    TT2,
    TT10,
    TT40,
    TT41,
    AWAKE,
    TT60,
    TT66,
    TI2,
    TI8,
    TT21,
    TT22,
    TT23,
    TT24,
    TT25,
    EAST_EXTRACTION,
    NORTH_EXTRACTION,
    WEST_EXTRACTION;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.SPS;
    }

    /**
     * The explicit type argument types each set as a Set of ParticleTransfer, the type
     * getParticleTransfers returns, although the elements are SpsParticleTransfer constants.
     */
    private static final Set<ParticleTransfer> SPS_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.SPSRING);
    /**
     * TT2 and TT10 both map to SPSInjection.
     */
    private static final Set<ParticleTransfer> TT2_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.SPSInjection);
    private static final Set<ParticleTransfer> TT10_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.SPSInjection);
    /**
     * TT40 shares AWAKETransfer with TT41 and LHCB2Transfer with TI8, hence its two-element set.
     * The AWAKE zone maps to the AWAKE transfer, not to AWAKETransfer.
     */
    private static final Set<ParticleTransfer> TT40_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.AWAKETransfer, SpsParticleTransfer.LHCB2Transfer);
    private static final Set<ParticleTransfer> TT41_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.AWAKETransfer);
    private static final Set<ParticleTransfer> AWAKE_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.AWAKE);
    /**
     * Likewise, TT60 shares HiRadMatTransfer with TT66 and LHCB1Transfer with TI2.
     */
    private static final Set<ParticleTransfer> TT60_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.HiRadMatTransfer, SpsParticleTransfer.LHCB1Transfer);
    private static final Set<ParticleTransfer> TT66_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.HiRadMatTransfer);
    private static final Set<ParticleTransfer> TI2_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.LHCB1Transfer);
    private static final Set<ParticleTransfer> TI8_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.LHCB2Transfer);
    /**
     * TT21, TT22 and TT23 together form T2Transfer, while TT24 and TT25 on their own make up
     * T4Transfer and T6Transfer.
     */
    private static final Set<ParticleTransfer> TT21_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.T2Transfer);
    private static final Set<ParticleTransfer> TT22_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.T2Transfer);
    private static final Set<ParticleTransfer> TT23_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.T2Transfer);
    private static final Set<ParticleTransfer> TT24_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.T4Transfer);
    private static final Set<ParticleTransfer> TT25_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.T6Transfer);
    /**
     * Each extraction zone maps to the extraction transfer of the same direction.
     */
    private static final Set<ParticleTransfer> EAST_EXTRACTION_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.EastExtraction);
    private static final Set<ParticleTransfer> NORTH_EXTRACTION_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.NorthExtraction);
    private static final Set<ParticleTransfer> WEST_EXTRACTION_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .<ParticleTransfer>immutableSetOf(SpsParticleTransfer.WestExtraction);

    /**
     * Adding a zone takes both a set field and a case here. A constant without a case throws
     * IllegalArgumentException naming the accelerator and the zone.
     */
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case SPS:
            return SPS_PARTICLE_TRANSFERS;
        case TT2:
            return TT2_PARTICLE_TRANSFERS;
        case TT10:
            return TT10_PARTICLE_TRANSFERS;
        case TT40:
            return TT40_PARTICLE_TRANSFERS;
        case TT41:
            return TT41_PARTICLE_TRANSFERS;
        case AWAKE:
            return AWAKE_PARTICLE_TRANSFERS;
        case TT60:
            return TT60_PARTICLE_TRANSFERS;
        case TT66:
            return TT66_PARTICLE_TRANSFERS;
        case TI2:
            return TI2_PARTICLE_TRANSFERS;
        case TI8:
            return TI8_PARTICLE_TRANSFERS;
        case TT21:
            return TT21_PARTICLE_TRANSFERS;
        case TT22:
            return TT22_PARTICLE_TRANSFERS;
        case TT23:
            return TT23_PARTICLE_TRANSFERS;
        case TT24:
            return TT24_PARTICLE_TRANSFERS;
        case TT25:
            return TT25_PARTICLE_TRANSFERS;
        case EAST_EXTRACTION:
            return EAST_EXTRACTION_PARTICLE_TRANSFERS;
        case NORTH_EXTRACTION:
            return NORTH_EXTRACTION_PARTICLE_TRANSFERS;
        case WEST_EXTRACTION:
            return WEST_EXTRACTION_PARTICLE_TRANSFERS;
        default:
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
