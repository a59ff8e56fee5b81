/*
 * Maps the LHC ring and the deprecated SM18 facility to their type, description and a one-zone
 * list each, and the accelerator is always LHC. getAcceleratorZones switches on the constant to
 * return a static list that all callers share. The lists are read at call time because they are
 * initialized only after the constants are built.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.LhcAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the LHC; their zones are the LhcAcceleratorZone constants that list them.
 */
public enum LhcParticleTransfer implements ParticleTransfer {

    LHCRING(ParticleTransferType.RING, "LHC ring"),
    @Deprecated
    SM18(ParticleTransferType.TRANSFER, "SM18 test facility"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private LhcParticleTransfer(ParticleTransferType particleTransferType, String description) {
        this.particleTransferType = particleTransferType;
        this.description = description;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.LHC;
    }

    /**
     * The suppression covers the reference to the deprecated SM18 constant in the case label.
     */
    @SuppressWarnings("deprecation")
    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        switch (this) {
            case LHCRING: return LHCRING_ACC_ZONES;
            case SM18: return SM18_ACC_ZONES;
            // Only a constant added without a case lands here, and it throws
            // IllegalArgumentException naming the accelerator and the constant.
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    @SuppressWarnings("deprecation")
    private static final List<AcceleratorZone> LHCRING_ACC_ZONES = Arrays.asList(
            LhcAcceleratorZone.LHC
    );

    @SuppressWarnings("deprecation")
    private static final List<AcceleratorZone> SM18_ACC_ZONES = Arrays.asList(
            LhcAcceleratorZone.LHC_SM18
    );

}
