/*
 * Enum of CTF particle transfers, each carrying a transfer type and a description. getAccelerator
 * answers CTF, and getAcceleratorZones hands back the zone list matched to each constant.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.CtfAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the CTF; their zones are the CtfAcceleratorZone constants that list them.
 */
public enum CtfParticleTransfer implements ParticleTransfer {

    CTF(ParticleTransferType.TRANSFER, "CTF"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private CtfParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.CTF;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // The switch ties each constant to its list, and the default branch throws for a constant
        // added later without a case of its own.
        switch (this) {
            case CTF: return CTF_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Initialized after the constants but read only when getAcceleratorZones runs. Arrays.asList
     * yields a fixed-size list, and every caller receives this same instance.
     */
    private static final List<AcceleratorZone> CTF_ACC_ZONES = Arrays.asList(
            CtfAcceleratorZone.CTF
    );

}
