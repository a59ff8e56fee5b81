/*
 * Maps the LHC zone and the deprecated SM18 test-facility zone to the LHC accelerator. Each zone
 * gets a one-element particle transfer set that is built once at class initialisation and shared
 * by all callers.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.LhcParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

public enum LhcAcceleratorZone implements AcceleratorZone {
    /** The LHC accelerator and its ParticleTransfer {@link LhcParticleTransfer#LHCRING}. */
    LHC,
    /**
     * THE LHC SuperModules test facility in SM18 and its ParticleTransfer {@link LhcParticleTransfer#SM18}.
     */
    @Deprecated
    LHC_SM18;

    @Override
    public String getName() {
        return this.name();
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.LHC;
    }

    private static final Set<ParticleTransfer> LHC_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LhcParticleTransfer.LHCRING);
    /**
     * Deprecation warnings raised by this initialiser are suppressed here.
     */
    @SuppressWarnings("deprecation")
	private static final Set<ParticleTransfer> LHC_SM18_PARTICLE_TRANSFERS = AccsoftDomainHelper
            .immutableSetOf(LhcParticleTransfer.SM18);

    /**
     * The suppression covers the case label for the deprecated LHC_SM18 constant. That constant
     * still resolves to its own set rather than throwing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public Set<ParticleTransfer> getParticleTransfers() {
        switch (this) {
        case LHC:
            return LHC_PARTICLE_TRANSFERS;
        case LHC_SM18:
            return LHC_SM18_PARTICLE_TRANSFERS;
        default:
            // Reached only for a constant with no case above.
            throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: " + this);
        }
    }

}
