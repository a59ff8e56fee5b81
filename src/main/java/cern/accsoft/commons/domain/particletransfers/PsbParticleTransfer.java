/*
 * Defines the PSB particle transfers as enum constants, each with a transfer type and a
 * description. Each constant maps through a switch to a static list of PSB zones, from the single
 * LINAC2 zone up to six extraction zones. PSBRING is the only RING constant; all the others are
 * TRANSFER. Every constant reports PSB as its accelerator.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.PsbAcceleratorZone;

import java.util.Arrays;
import java.util.List;

public enum PsbParticleTransfer implements ParticleTransfer {

    LINAC2(ParticleTransferType.TRANSFER, "LINAC 2"),
    PSBExtraction(ParticleTransferType.TRANSFER, "All PSB Extractions"),
    PSBInjection(ParticleTransferType.TRANSFER, "Linac2 to PSB Injection lines "),
    PSBRING(ParticleTransferType.RING, "4 PSB rings"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private PsbParticleTransfer(ParticleTransferType particleTransferType, String description) {
        this.particleTransferType = particleTransferType;
        this.description = description;
    }

    @Override
    public String getName() {
        // The name is the constant identifier, for example "PSBRING", not the description. A
        // name-based search comparing with equals must therefore use that exact spelling.
        return name();
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public CernAccelerator getAccelerator() {
        return CernAccelerator.PSB;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // Each case returns the same shared list instance on every call. A new constant also needs
        // a case here, or calling this method throws IllegalArgumentException naming PSB and the
        // constant.
        switch (this) {
            case LINAC2: return LINAC2_ACC_ZONES;
            case PSBExtraction: return PSBExtraction_ACC_ZONES;
            case PSBInjection: return PSBInjection_ACC_ZONES;
            case PSBRING: return PSBRING_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    private static final List<AcceleratorZone> LINAC2_ACC_ZONES = Arrays.asList(
            PsbAcceleratorZone.LINAC2
    );

    /**
     * This is the longest list in this enum, with six zones. Arrays.asList gives a fixed-size
     * list, so add or remove on the returned value throws UnsupportedOperationException.
     */
    private static final List<AcceleratorZone> PSBExtraction_ACC_ZONES = Arrays.asList(
            PsbAcceleratorZone.BE_BT,
            PsbAcceleratorZone.BTP,
            PsbAcceleratorZone.BTM,
            PsbAcceleratorZone.BTY,
            PsbAcceleratorZone.BTY_GPS,
            PsbAcceleratorZone.BTY_HRS
    );

    /**
     * Injection covers three zones, listed in the order LT, LTB, BI. Callers receive them in that
     * order.
     */
    private static final List<AcceleratorZone> PSBInjection_ACC_ZONES = Arrays.asList(
            PsbAcceleratorZone.LT,
            PsbAcceleratorZone.LTB,
            PsbAcceleratorZone.BI
    );

    private static final List<AcceleratorZone> PSBRING_ACC_ZONES = Arrays.asList(
            PsbAcceleratorZone.PSB
    );


}
