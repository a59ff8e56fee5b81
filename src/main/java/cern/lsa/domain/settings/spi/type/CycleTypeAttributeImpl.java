package cern.lsa.domain.settings.spi.type;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.type.CycleTypeAttribute;

/**
 * Default implementation of {@link CycleTypeAttribute}.
 * 
 * @see AbstractNamedSerializable
 * 
 */
public class CycleTypeAttributeImpl extends AbstractNamedSerializable<CycleTypeAttribute>
        implements CycleTypeAttribute {

  private static final long serialVersionUID = 1L;
  private ImmutableScalar value;
  private final String description;

  /**
   * Constructs a new CycleTypeAttributeImpl.
   * 
   * @param name
   *          name of the attribute
   * @param value
   *          value of the attribute
   * @param description
   *          description of the attribute, can be empty
   */
  public CycleTypeAttributeImpl(final String name, final ImmutableScalar value, final String description) {
    super(name);
    this.value = value;
    this.description = description;
  }

  /**
   * Creates new instance of CycleTypeAttributeImpl as a copy of given source.
   * 
   * @param src
   *          source
   */
  public CycleTypeAttributeImpl(final CycleTypeAttributeImpl src) {
    super(src.getName());
    // The value is cloned so the copy does not share it with src. A null value in src fails here.
    this.value = (ImmutableScalar) src.getValue().clone();
    this.description = src.getDescription();
  }

  @Override
  public ImmutableScalar getValue() {
    return this.value;
  }

  /**
   * Sets the value of this attribute.
   * 
   * @param value
   *          the new value
   */
  public void setValue(final ImmutableScalar value) {
    this.value = value;
  }

  /**
   * Sets the value of this attribute, converted to the type of the current value.
   * 
   * @param value
   *          the new value
   */
  public void setValue(final Object value) {
    // The new value takes the type of the current one, so a value must already be set or this
    // throws NullPointerException.
    this.value = ValueFactory.createScalar(this.value.getType(), value);
  }

  @Override
  public String getDescription() {
    // When the description has no text, the name is returned in its place.
    if (!StringUtils.hasText(this.description)) {
      return getName();
    }
    return this.description;
  }
}
