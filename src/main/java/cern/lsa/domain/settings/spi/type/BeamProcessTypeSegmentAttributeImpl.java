package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.commons.spi.AttributeImpl;
import cern.lsa.domain.settings.type.BeamProcessTypeSegmentAttribute;
import cern.lsa.domain.settings.type.BeamProcessTypeSegmentAttributeDefinition;

/**
 * Default implementation of {@link BeamProcessTypeSegmentAttribute}.
 *
 */
public class BeamProcessTypeSegmentAttributeImpl extends AttributeImpl implements BeamProcessTypeSegmentAttribute {
  private static final long serialVersionUID = 1L;
  private BeamProcessTypeSegmentAttributeDefinition attributeDefinition;
  private int segmentIndex;

  /**
   * Creates an new instance of BeamProcessTypeSegmentAttributeImpl from data.
   *
   * @param attributeDefinition
   *          definition of this attribute
   * @param value
   *          value of this attribute
   * @param segmentIndex
   *          index of the segment where this attribute is valid
   */
  public BeamProcessTypeSegmentAttributeImpl(final BeamProcessTypeSegmentAttributeDefinition attributeDefinition,
          final String value, final int segmentIndex) {

    super(attributeDefinition, value);

    // The definition is kept here as well as in the superclass, so its getter returns the
    // segment-specific type without a cast.
    this.attributeDefinition = attributeDefinition;
    this.segmentIndex = segmentIndex;
  }

  /**
   * Creates an new instance of BeamProcessTypeSegmentAttributeImpl as a copy of given source.
   *
   * @param source
   *          source attribute
   */
  public BeamProcessTypeSegmentAttributeImpl(final BeamProcessTypeSegmentAttribute source) {
    // The definition is wrapped in a new definition object, so the copy does not share it with the
    // source. The value string and segment index are reused.
    this(new BeamProcessTypeSegmentAttributeDefinitionImpl(source.getAttributeDefinition()), source.getValue(),
            source.getSegmentIndex());
  }

  @Override
  public BeamProcessTypeSegmentAttributeDefinition getAttributeDefinition() {
    return this.attributeDefinition;
  }

  @Override
  public int getSegmentIndex() {
    return this.segmentIndex;
  }

  /**
   * Sets the index of the segment where this attribute is valid.
   *
   * @param segmentIndex
   *          index of the segment where this attribute is valid
   */
  public void setSegmentIndex(final int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // The hash combines the same fields that equals compares. Because segmentIndex is mutable, do
    // not change it while the object sits in a hash-based collection.
    result = prime * result + ((this.attributeDefinition == null) ? 0 : this.attributeDefinition.hashCode());
    result = prime * result + this.segmentIndex;
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!super.equals(obj)) {
      return false;
    }
    // Classes must match exactly, so a subclass instance never equals this one even when all
    // fields match.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BeamProcessTypeSegmentAttributeImpl other = (BeamProcessTypeSegmentAttributeImpl) obj;
    // A null definition equals only another null definition.
    if (this.attributeDefinition == null) {
      if (other.attributeDefinition != null) {
        return false;
      }
    } else if (!this.attributeDefinition.equals(other.attributeDefinition)) {
      return false;
    }
    if (this.segmentIndex != other.segmentIndex) {
      return false;
    }
    return true;
  }
}
