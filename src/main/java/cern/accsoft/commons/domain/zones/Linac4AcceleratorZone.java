/*
 * Maps the LINAC4 machine and its test stand L4T to the LINAC4 accelerator, so getAccelerator
 * cannot distinguish them. Only getParticleTransfers differs, returning a shared one-element set
 * for each zone.
 */
package cern.accsoft.commons.domain.zones;

import cern.accsoft.commons.domain.CernAccelerator;
import cern.accsoft.commons.domain.helper.AccsoftDomainHelper;
import cern.accsoft.commons.domain.particletransfers.Linac4ParticleTransfer;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;

import java.util.Set;

/**
 * This enumeration enlists the 2 existing {@link AcceleratorZone}s of LINAC4.
 * 
 *  
 */
public enum Linac4AcceleratorZone implements AcceleratorZone {
  /** The LINAC 4. */
  LINAC4,
  /** The LINAC4 TEST Stand. */
  L4T;

  @Override
  public String getName() {
    return this.name();
  }

  @Override
  public CernAccelerator getAccelerator() {
    return CernAccelerator.LINAC4;
  }

  /**
   * The explicit ParticleTransfer type argument fixes the set's element type to match the field's
   * declared Set<ParticleTransfer>.
   */
  private static final Set<ParticleTransfer> LINAC4_PARTICLE_TRANSFERS = AccsoftDomainHelper
      .<ParticleTransfer>immutableSetOf(Linac4ParticleTransfer.LINAC4);

  private static final Set<ParticleTransfer> L4T_PARTICLE_TRANSFERS = AccsoftDomainHelper
      .<ParticleTransfer>immutableSetOf(Linac4ParticleTransfer.L4T);

  @Override
  public Set<ParticleTransfer> getParticleTransfers() {
    switch (this) {
    case LINAC4:
      return LINAC4_PARTICLE_TRANSFERS;
    case L4T:
      return L4T_PARTICLE_TRANSFERS;
    // Reached only if a constant is added without a case here.
    default:
      throw new IllegalArgumentException("Unknown " + getAccelerator() + " accelerator zone: "
          + this);
    }
  }

}
