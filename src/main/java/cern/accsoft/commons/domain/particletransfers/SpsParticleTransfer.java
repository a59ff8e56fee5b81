/*
 * Defines the SPS particle transfers as thirteen enum constants: eleven transfers or extractions,
 * the ring and one experiment. Each constant maps through a switch in getAcceleratorZones to a
 * static list of SPS zones. Zones are not exclusive to one transfer: TT40 and TT60 each appear in
 * two lists. A reverse lookup from a zone to its transfer can therefore find more than one match.
 * Every constant reports SPS as its accelerator.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.SpsAcceleratorZone;

import java.util.Arrays;
import java.util.List;

public enum SpsParticleTransfer implements ParticleTransfer {

    AWAKETransfer(ParticleTransferType.TRANSFER, "Extraction to AWAKE"),
    EastExtraction(ParticleTransferType.TRANSFER, "East extraction"),
    HiRadMatTransfer(ParticleTransferType.TRANSFER, "Extraction to HiRadMat"),
    LHCB1Transfer(ParticleTransferType.TRANSFER, "Injection of LHC B1"),
    LHCB2Transfer(ParticleTransferType.TRANSFER, "Injection of LHC B2"),
    NorthExtraction(ParticleTransferType.TRANSFER, "North extraction"),
    SPSInjection(ParticleTransferType.TRANSFER, "SPS injection"),
    /**
     * SPSRING is the only RING constant in this enum.
     */
    SPSRING(ParticleTransferType.RING, "SPS ring"),
    T2Transfer(ParticleTransferType.TRANSFER, "Extraction to T2 target"),
    T4Transfer(ParticleTransferType.TRANSFER, "Extraction to T4 target"),
    T6Transfer(ParticleTransferType.TRANSFER, "Extraction to T6 target"),
    WestExtraction(ParticleTransferType.TRANSFER, "West extraction"),
    /**
     * This is the only EXPERIMENT constant in the three transfer enums. It comes after all the
     * transfers, so its ordinal is 12.
     */
    AWAKE(ParticleTransferType.EXPERIMENT, "AWAKE Experiment")
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private SpsParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        // The accelerator is fixed for every constant. It also appears in the default-branch error
        // message below.
        return CernAccelerator.SPS;
    }

    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        // There is one case per constant, thirteen in all. The default branch throws only for a
        // constant added without a matching case here.
        switch (this) {
            case AWAKETransfer: return AWAKETransfer_ACC_ZONES;
            case EastExtraction: return EastExtraction_ACC_ZONES;
            case HiRadMatTransfer: return HiRadMatTransfer_ACC_ZONES;
            case LHCB1Transfer: return LHCB1Transfer_ACC_ZONES;
            case LHCB2Transfer: return LHCB2Transfer_ACC_ZONES;
            case NorthExtraction: return NorthExtraction_ACC_ZONES;
            case SPSInjection: return SPSInjection_ACC_ZONES;
            case SPSRING: return SPSRING_ACC_ZONES;
            case T2Transfer: return T2Transfer_ACC_ZONES;
            case T4Transfer: return T4Transfer_ACC_ZONES;
            case T6Transfer: return T6Transfer_ACC_ZONES;
            case WestExtraction: return WestExtraction_ACC_ZONES;
            case AWAKE: return AWAKE_ACC_ZONES;
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * TT40 is also the first zone of LHCB2Transfer, so the two transfers share it.
     */
    private static final List<AcceleratorZone> AWAKETransfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT40,
            SpsAcceleratorZone.TT41
    );

    private static final List<AcceleratorZone> EastExtraction_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.EAST_EXTRACTION
    );

    /**
     * TT60 is also the first zone of LHCB1Transfer, so the two transfers share it.
     */
    private static final List<AcceleratorZone> HiRadMatTransfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT60,
            SpsAcceleratorZone.TT66
    );

    private static final List<AcceleratorZone> LHCB1Transfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT60,
            SpsAcceleratorZone.TI2
    );

    private static final List<AcceleratorZone> LHCB2Transfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT40,
            SpsAcceleratorZone.TI8
    );

    private static final List<AcceleratorZone> NorthExtraction_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.NORTH_EXTRACTION
    );

    /**
     * Injection runs through TT2 then TT10, and the list keeps that order for callers.
     */
    private static final List<AcceleratorZone> SPSInjection_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT2,
            SpsAcceleratorZone.TT10
    );

    private static final List<AcceleratorZone> SPSRING_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.SPS
    );

    /**
     * With three zones, this is the longest list in this enum; every other list has one or two.
     */
    private static final List<AcceleratorZone> T2Transfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT21,
            SpsAcceleratorZone.TT22,
            SpsAcceleratorZone.TT23
    );

    private static final List<AcceleratorZone> T4Transfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT24
    );

    private static final List<AcceleratorZone> T6Transfer_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.TT25
    );

    private static final List<AcceleratorZone> WestExtraction_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.WEST_EXTRACTION
    );

    /**
     * The experiment has its own zone, distinct from the TT40 and TT41 zones of AWAKETransfer.
     */
    private static final List<AcceleratorZone> AWAKE_ACC_ZONES = Arrays.asList(
            SpsAcceleratorZone.AWAKE
    );


}
