package cern.lsa.domain.settings.spi.type;

import cern.accsoft.commons.domain.ParticleType;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.lsa.domain.settings.type.BeamProcessPurpose;
import cern.lsa.domain.settings.type.BeamProcessType;
import cern.lsa.domain.settings.type.BeamProcessTypeCategory;
import cern.lsa.domain.settings.type.BeamProcessTypeSegments;

/**
 * Default implementation of {@link BeamProcessType} interface.
 *
 */
public class BeamProcessTypeImpl extends ContextTypeImpl implements BeamProcessType {
  /** Serialisation ID. */
  private static final long serialVersionUID = 1L;

  /** Transfer of particle from source to destination. */
  private ParticleTransfer particleTransfer;
  /** Category of this beam process type. */
  private BeamProcessTypeCategory category = BeamProcessTypeCategory.FUNCTION_BEAM_IN;
  /** Purpose of this beam process type. */
  private BeamProcessPurpose purpose;
  /** Segments of this beam process type. */
  private BeamProcessTypeSegmentsImpl segments = new BeamProcessTypeSegmentsImpl();
  /** Type of the particle being transferred. */
  private ParticleType particleType;
  /** Is the beam process type explicit one? */
  private boolean explicit;

  /** Creates a new, unnamed BeamProcessTypeImpl. */
  public BeamProcessTypeImpl() {
    // The field default for explicit is false, so each constructor sets it to true; only the copy
    // constructor takes the value from its source.
    this.explicit = true;
  }

  /**
   * Creates a new BeamProcessTypeImpl.
   */
  public BeamProcessTypeImpl(final String name) {
    // The id is always 0L here; only the name comes from the caller.
    super(0L, name);
    this.explicit = true;
  }

  /**
   * Creates a new BeamProcessTypeImpl as a copy of another one.
   *
   * @param source source beam process type implementation
   */
  public BeamProcessTypeImpl(final BeamProcessType source) {
    super(source);
    // Particle transfer, category, purpose and particle type are copied by reference. Only the
    // segments below are rebuilt, with new attribute objects.
    this.setParticleTransfer(source.getParticleTransfer());
    this.setCategory(source.getCategory());
    this.setPurpose(source.getPurpose());
    this.setParticleType(source.getParticleType());
    this.setExplicit(source.isExplicit());
    // This replaces the empty segments instance created by the field initialiser. The source must
    // return non-null segments, or the copy fails.
    this.segments = new BeamProcessTypeSegmentsImpl(source.getSegments());
  }

  @Override
  public ParticleTransfer getParticleTransfer() {
    return this.particleTransfer;
  }

  /**
   * Sets the transfer of particle from source to destination.
   *
   * @param particleTransfer source to destination particle transfer
   */
  public void setParticleTransfer(final ParticleTransfer particleTransfer) {
    this.particleTransfer = particleTransfer;
  }

  /**
   * Returns segments of this beam process as the implementation type.
   *
   * @return segments of this beam process as the implementation type
   */
  public BeamProcessTypeSegmentsImpl getSegmentsImpl() {
    // This returns the live instance rather than a copy, so addAttribute or setAttributes on it
    // changes what getSegments returns.
    return this.segments;
  }

  /**
   * Sets the type of the particle.
   *
   * @param particleType the new particle type
   */
  public void setParticleType(final ParticleType particleType) {
    this.particleType = particleType;
  }

  @Override
  public ParticleType getParticleType() {
    return this.particleType;
  }

  @Override
  public BeamProcessTypeCategory getCategory() {
    return this.category;
  }

  /**
   * Sets the category of this beam process type.
   *
   * @param category category of this beam process type
   */
  public void setCategory(final BeamProcessTypeCategory category) {
    // Until this is called the category is FUNCTION_BEAM_IN. Null is stored as given.
    this.category = category;
  }

  @Override
  public BeamProcessPurpose getPurpose() {
    return this.purpose;
  }

  /**
   * Sets the purpose of this beam process type.
   *
   * @param purpose purpose of this beam process type
   */
  public void setPurpose(final BeamProcessPurpose purpose) {
    this.purpose = purpose;
  }

  @Override
  public BeamProcessTypeSegments getSegments() {
    return this.segments;
  }

  @Override
  public boolean isExplicit() {
    return this.explicit;
  }

  /**
   * Marks this beam process type to be explicit one.
   *
   * @param explicit explicit beam process type
   */
  public void setExplicit(final boolean explicit) {
    this.explicit = explicit;
  }
}
