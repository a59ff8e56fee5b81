/*
 * Enum of ISOLDE particle transfers, each carrying a transfer type and a description.
 * getAccelerator answers ISOLDE for both constants, and getAcceleratorZones maps each constant to
 * a one-element list holding the IsoldeAcceleratorZone of the same name.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.IsoldeAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the ISOLDE; their zones are the IsoldeAcceleratorZone constants that list them.
 */
public enum IsoldeParticleTransfer implements ParticleTransfer {

    ISOLDE(ParticleTransferType.TRANSFER, "ISOLDE"),
    HIE(ParticleTransferType.TRANSFER, "HIE ISOLDE"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private IsoldeParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.ISOLDE;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // For example, HIE resolves to HIE_ACC_ZONES, holding IsoldeAcceleratorZone.HIE. Any
        // constant added later without a case reaches the default branch and throws.
        switch (this) {
            case ISOLDE: return ISOLDE_ACC_ZONES;
            case HIE: return HIE_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Read only when getAcceleratorZones runs, after the enum constants and these fields are
     * initialized. The fixed-size list is shared by every caller.
     */
    private static final List<AcceleratorZone> ISOLDE_ACC_ZONES = Arrays.asList(
            IsoldeAcceleratorZone.ISOLDE
    );

    /**
     * Kept as a separate list, so HIE's zones can change without affecting those of ISOLDE.
     */
    private static final List<AcceleratorZone> HIE_ACC_ZONES = Arrays.asList(
            IsoldeAcceleratorZone.HIE
    );

}
