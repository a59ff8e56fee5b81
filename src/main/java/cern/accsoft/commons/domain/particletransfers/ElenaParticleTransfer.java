/*
 * Enum of ELENA particle transfers, each carrying a transfer type and a description.
 * getAccelerator answers ELENA, and getAcceleratorZones resolves each constant through a switch to
 * a shared one-zone list.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.ElenaAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the ELENA; their zones are the ElenaAcceleratorZone constants that list them.
 */
public enum ElenaParticleTransfer implements ParticleTransfer {

    ELENA(ParticleTransferType.RING, "ELENA ring"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private ElenaParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.ELENA;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // A constant added without a matching case falls to the default branch and throws
        // IllegalArgumentException.
        switch (this) {
            case ELENA: return ELENA_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Static lists of an enum are initialized after its constants; this one is read only at call
     * time. It is fixed-size, so add or remove throws UnsupportedOperationException, and all
     * callers share it.
     */
    private static final List<AcceleratorZone> ELENA_ACC_ZONES = Arrays.asList(
            ElenaAcceleratorZone.ELENA
    );

}
