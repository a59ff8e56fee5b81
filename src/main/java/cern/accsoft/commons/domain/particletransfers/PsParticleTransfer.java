/*
 * Defines the particle transfers of the PS accelerator as enum constants. Each constant carries a
 * transfer type and a text description, and maps to a fixed list of accelerator zones held in
 * static fields. Every constant reports PS as its accelerator and uses its constant identifier as
 * its name.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.PsAcceleratorZone;

import java.util.Arrays;
import java.util.List;

public enum PsParticleTransfer implements ParticleTransfer {

    PSExtractionTT2(ParticleTransferType.TRANSFER, "PS Extraction TT2"),
    PSRING(ParticleTransferType.RING, "PS ring"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private PsParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.PS;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // The zone lists are static fields, and Java initialises those after the enum constants,
        // so this must not be called from the constructor, where the lists would still be null.
        // The default branch is reached only if a constant is added without a case here.
        switch (this) {
            case PSExtractionTT2: return PSExtractionTT2_ACC_ZONES;
            case PSRING: return PSRING_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    private static final List<AcceleratorZone> PSExtractionTT2_ACC_ZONES = Arrays.asList(
            PsAcceleratorZone.F16
    );

    private static final List<AcceleratorZone> PSRING_ACC_ZONES = Arrays.asList(
            PsAcceleratorZone.PS
    );


}
