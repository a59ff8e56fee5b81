/*
 * Maps each LEIR particle transfer to its type, description and ordered zone list, the reverse
 * side of the LeirAcceleratorZone constants that list these transfers. getAccelerator returns LEIR
 * for every constant, getName returns the constant name, and getAcceleratorZones uses a switch to
 * pick one of four static lists.
 */
package cern.accsoft.commons.domain.particletransfers;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.zones.AcceleratorZone;
import cern.accsoft.commons.domain.zones.LeirAcceleratorZone;

import java.util.Arrays;
import java.util.List;

/**
 * Particle transfers of the LEIR; their zones are the LeirAcceleratorZone constants that list them.
 */
public enum LeirParticleTransfer implements ParticleTransfer {

    LEIRRING(ParticleTransferType.RING, "LEIR ring"),
    LINAC3(ParticleTransferType.TRANSFER, "LINAC 3"),
    LEIRInjection(ParticleTransferType.TRANSFER, "LEIR injection"),
    LEIREjection(ParticleTransferType.TRANSFER, "LEIR ejection"),
    ;

    private final ParticleTransferType particleTransferType;

    private final String description;

    private LeirParticleTransfer(ParticleTransferType particleTransferType, String description) {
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
        return CernAccelerator.LEIR;
    }

    /**
     * The list is chosen at call time rather than stored by the constructor, because enum
     * constants are built before the static lists below are set, so a constructor would see null.
     * Every call hands the same list instance to all callers.
     */
    @Override
    public List<AcceleratorZone> getAcceleratorZones() {
        switch (this) {
            case LEIRRING: return LEIRRING_ACC_ZONES;
            case LINAC3: return LINAC3_ACC_ZONES;
            case LEIRInjection: return LEIRInjection_ACC_ZONES;
            case LEIREjection: return LEIREjection_ACC_ZONES;
            // Only a constant added without its own case reaches this line; the message joins the
            // accelerator's toString and the constant name.
            default: throw new IllegalArgumentException("Unknown " + getAccelerator() + " particle transfer: " + this);
        }
    }

    @Override
    public ParticleTransferType getParticleTransferType() {
        return particleTransferType;
    }

    /**
     * Arrays.asList gives fixed-size lists: set replaces an element for every later caller, while
     * add and remove throw UnsupportedOperationException.
     */
    private static final List<AcceleratorZone> LEIRRING_ACC_ZONES = Arrays.asList(
            LeirAcceleratorZone.LEIR
    );

    private static final List<AcceleratorZone> LINAC3_ACC_ZONES = Arrays.asList(
            LeirAcceleratorZone.LINAC3
    );

    /**
     * ETL opens both the injection and the ejection list, so one zone belongs to two transfers
     * here.
     */
    private static final List<AcceleratorZone> LEIRInjection_ACC_ZONES = Arrays.asList(
            LeirAcceleratorZone.ETL,
            LeirAcceleratorZone.ITE,
            LeirAcceleratorZone.ITH,
            LeirAcceleratorZone.ETL_INJ,
            LeirAcceleratorZone.EI
    );

    private static final List<AcceleratorZone> LEIREjection_ACC_ZONES = Arrays.asList(
            LeirAcceleratorZone.ETL,
            LeirAcceleratorZone.ETP,
            LeirAcceleratorZone.ETL_EJ,
            LeirAcceleratorZone.EE
    );

}
