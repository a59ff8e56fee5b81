/*
 * Enum of AD particle transfers, each carrying a transfer type and a description. getAccelerator
 * answers AD, and getAcceleratorZones maps each constant to its own fixed zone list.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.AdAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the AD; their zones are the AdAcceleratorZone constants that list them.
 */
public enum AdParticleTransfer implements ParticleTransfer {

    ADRING(ParticleTransferType.RING, "AD ring"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private AdParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.AD;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // The default branch throws for any constant that has no case, so a constant added later
        // needs both a case and a zone list.
        switch (this) {
            case ADRING: return ADRING_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Enum static fields are set after the constants, which is fine here because the list is read
     * only when getAcceleratorZones runs. Arrays.asList makes the list fixed-size, and every
     * caller shares it.
     */
    private static final List<AcceleratorZone> ADRING_ACC_ZONES = Arrays.asList(
            AdAcceleratorZone.AD
    );

}
