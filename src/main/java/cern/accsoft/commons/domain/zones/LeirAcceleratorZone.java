package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.LeirParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

/**
 * All ten zones report CernAccelerator.LEIR; several zones share the same transfer content, so
 * zones cannot be told apart by their transfers.
 */
public enum LeirAcceleratorZone implements AcceleratorZone {
    /** The LEIR accelerator, without the ETLs and the ITHs and their ParticleTransfer {@link LeirParticleTransfer#LEIRRING}. */
    LEIR,
    /** The Linac3 part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LINAC3}. */
    LINAC3,
    /** The ETL part of LEIR, with its ParticleTransfers {@link LeirParticleTransfer#LEIREjection} and {@link LeirParticleTransfer#LEIRInjection}. */
    ETL,
    /**
     * The ITE part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIRInjection}.
     */
    ITE,
    /**
     * The ETP part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIREjection}.
     */
    ETP,
    /**
     * The ITH part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIRInjection}.
     */
    ITH,
    /**
     * The ETL_INJ part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIRInjection}.
     */
    ETL_INJ,
    /**
     * The ETL_EJ part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIREjection}.
     */
    ETL_EJ,
    /**
     * The EI part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIRInjection}.
     */
    EI,
    /**
     * The EE part of LEIR, with its ParticleTransfer {@link LeirParticleTransfer#LEIREjection}.
     */
    EE;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.LEIR;
    }

    /**
     * Each zone gets its own static set, even where the contents match, so the switch stays one
     * case per constant.
     */
    private static final Set<ParticleTransfer> LEIR_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIRRING);
    private static final Set<ParticleTransfer> LINAC3_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LINAC3);
    /**
     * ETL is the only zone here with two transfers, both injection and ejection; the two names are
     * given in one order, but no ordering of the set is implied.
     */
    private static final Set<ParticleTransfer> ETL_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIREjection, LeirParticleTransfer.LEIRInjection);

    /**
     * The suppressions on these fields cover references to transfers that are marked deprecated.
     */
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> ITE_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIRInjection);
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> ETP_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIREjection);
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> ETL_INJ_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIRInjection);
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> ETL_EJ_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIREjection);
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> ITH_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIRInjection);
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> EI_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIRInjection);
	@SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> EE_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LeirParticleTransfer.LEIREjection);

    @SuppressWarnings("deprecation")
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        // The cases are not in declaration order, so check that every constant has a case; any one
        // left out throws IllegalArgumentException at run time.
        switch (this) {
        case LEIR:
            return LEIR_PARTICLE_TRANSFERS;
        case LINAC3:
            return LINAC3_PARTICLE_TRANSFERS;
        case ETL:
            return ETL_PARTICLE_TRANSFERS;
        case ITE:
            return ITE_PARTICLE_TRANSFERS;
        case ETP:
            return ETP_PARTICLE_TRANSFERS;
        case EE:
            return EE_PARTICLE_TRANSFERS;
        case EI:
            return EI_PARTICLE_TRANSFERS;
        case ETL_INJ:
            return ETL_INJ_PARTICLE_TRANSFERS;
        case ETL_EJ:
            return ETL_EJ_PARTICLE_TRANSFERS;
        case ITH:
            return ITH_PARTICLE_TRANSFERS;
        default:
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
