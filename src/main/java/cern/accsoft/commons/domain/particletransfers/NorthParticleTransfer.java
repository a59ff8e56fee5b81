/*
 * Maps the North Area beam lines H2, H4, H6, H8, K12 and M2 and the targets T2, T4, T6 and T10 to
 * their description and zones. Every constant is a TRANSFER, and getAccelerator always returns
 * NORTH. getAcceleratorZones switches over the constant to select one of ten static lists, each
 * giving its zones in the order the beam passes them. Those lists are declared after the
 * constants, so they are set only after the constants are constructed. That is why they are looked
 * up on each call instead of being stored in the fields.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.NorthAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the NORTH; their zones are the NorthAcceleratorZone constants that list them.
 */
public enum NorthParticleTransfer implements ParticleTransfer {

    H2(ParticleTransferType.TRANSFER, "H2 beam line"),
    H4(ParticleTransferType.TRANSFER, "H4 beam line"),
    H6(ParticleTransferType.TRANSFER, "H6 beam line"),
    H8(ParticleTransferType.TRANSFER, "H8 beam line"),
    K12(ParticleTransferType.TRANSFER, "K12 beam line"),
    M2(ParticleTransferType.TRANSFER, "M2 beam line"),
    T2(ParticleTransferType.TRANSFER, "T2 target"),
    T4(ParticleTransferType.TRANSFER, "T4 target"),
    T6(ParticleTransferType.TRANSFER, "T6 target"),
    T10(ParticleTransferType.TRANSFER, "T10 target"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private NorthParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.NORTH;
    }

    /**
     * Callers share the returned list. Arrays.asList gives a fixed-size list whose elements can be
     * replaced with set but not added or removed, so a change made through set shows for every
     * later caller.
     */
    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        switch (this) {
            case H2: return H2_ACC_ZONES;
            case H4: return H4_ACC_ZONES;
            case H6: return H6_ACC_ZONES;
            case H8: return H8_ACC_ZONES;
            case K12: return K12_ACC_ZONES;
            case M2: return M2_ACC_ZONES;
            case T2: return T2_ACC_ZONES;
            case T4: return T4_ACC_ZONES;
            case T6: return T6_ACC_ZONES;
            case T10: return T10_ACC_ZONES;
            // Only a constant without a case reaches this line, which throws
            // IllegalArgumentException naming the accelerator and the constant.
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * The H lines start with their Z zone, followed by A, B and, for H4, H6 and H8, C; H2 has no C
     * zone.
     */
    private static final List<AcceleratorZone> H2_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.H2Z,
            NorthAcceleratorZone.H2A,
            NorthAcceleratorZone.H2B
    );

    private static final List<AcceleratorZone> H4_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.H4Z,
            NorthAcceleratorZone.H4A,
            NorthAcceleratorZone.H4B,
            NorthAcceleratorZone.H4C
    );

    private static final List<AcceleratorZone> H6_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.H6Z,
            NorthAcceleratorZone.H6A,
            NorthAcceleratorZone.H6B,
            NorthAcceleratorZone.H6C
    );

    private static final List<AcceleratorZone> H8_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.H8Z,
            NorthAcceleratorZone.H8A,
            NorthAcceleratorZone.H8B,
            NorthAcceleratorZone.H8C
    );

    /**
     * K12, M2 and the four targets each map to a single A zone.
     */
    private static final List<AcceleratorZone> K12_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.K12A
    );

    private static final List<AcceleratorZone> M2_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.M2A
    );

    private static final List<AcceleratorZone> T2_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.T2A
    );

    private static final List<AcceleratorZone> T4_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.T4A
    );

    private static final List<AcceleratorZone> T6_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.T6A
    );

    private static final List<AcceleratorZone> T10_ACC_ZONES = Arrays.asList(
            NorthAcceleratorZone.T10A
    );

}
