/*
 * Maps the two LINAC4 transfers, the linac and its test stand, to their type, description and a
 * single-zone list each. Both are typed TRANSFER, so no constant here reports RING. getAccelerator
 * is fixed to LINAC4 and getName returns the constant name.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.Linac4AcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the LINAC4; their zones are the Linac4AcceleratorZone constants that list them.
 */
public enum Linac4ParticleTransfer implements ParticleTransfer {

    LINAC4(ParticleTransferType.TRANSFER, "LINAC 4"),
    L4T(ParticleTransferType.TRANSFER, "LINAC 4 test stand"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private Linac4ParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.LINAC4;
    }

    /**
     * Each call returns one of the static lists below, shared by all callers. They are looked up
     * here rather than in the constructor, because enum constants are created before later static
     * fields are set.
     */
    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        switch (this) {
            case LINAC4: return LINAC4_ACC_ZONES;
            case L4T: return L4T_ACC_ZONES;
            // Thrown only for a constant added without a case.
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    private static final List<AcceleratorZone> LINAC4_ACC_ZONES = Arrays.asList(
            Linac4AcceleratorZone.LINAC4
    );

    private static final List<AcceleratorZone> L4T_ACC_ZONES = Arrays.asList(
            Linac4AcceleratorZone.L4T
    );

}
