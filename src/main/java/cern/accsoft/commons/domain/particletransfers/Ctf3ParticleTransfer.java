/*
 * Deprecated enum of CTF3 particle transfers, each carrying a transfer type and a description.
 * getAccelerator answers CTF3, and getAcceleratorZones returns the fixed zone list matched to the
 * constant.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.Ctf3AcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the CTF3; their zones are the Ctf3AcceleratorZone constants that list them.
 */
@Deprecated
public enum Ctf3ParticleTransfer implements ParticleTransfer {

    CTF3(ParticleTransferType.TRANSFER, "CTF3"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private Ctf3ParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.CTF3;
    }

    @SuppressWarnings("deprecation")
    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        switch (this) {
            case CTF3: return CTF3_ACC_ZONES;
            // Reached only by a constant without a case, which then throws
            // IllegalArgumentException naming the accelerator and the constant.
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Set after the enum constants, as enum static fields are, and read only at call time. The
     * fixed-size list is shared by every caller, and the annotation silences deprecation warnings
     * for the zone reference.
     */
    @SuppressWarnings("deprecation")
    private static final List<AcceleratorZone> CTF3_ACC_ZONES = Arrays.asList(
            Ctf3AcceleratorZone.CTF3
    );

}
