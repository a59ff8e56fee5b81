package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.util.CollectionUtils;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.japc.EnumItem;
import cern.japc.EnumType;
import cern.japc.SimpleValueStandardMeaning;

import java.util.Collections;
import java.util.Map;

/**
 * <p>
 * Implementation of a {@link ValueDescriptor}.
 * </p>
 */
public class ValueDescriptorImpl implements ValueDescriptor {

  /** the serial version unique id. */
  private static final long serialVersionUID = 1L;

  private Double max;
  private Double min;
  private Integer xPrecision;
  private Integer yPrecision;
  private Integer dim1;
  private Integer dim2;
  private String xUnit;
  private String yUnit;
  private EnumType enumType = null;
  /**
   * All three maps start empty so lookups never meet a null map: meaning falls back to NONE,
   * settable to true, display name to null.
   */
  private Map<? extends Object, Boolean> valueSettableMap = Collections.emptyMap();
  private Map<? extends Object, SimpleValueStandardMeaning> valueMeaningMap = Collections.emptyMap();
  private Map<? extends Object, String> valueDisplayNameMap = Collections.emptyMap();
  private Double absoluteTolerance;
  private Double relativeTolerance;
  private ValueCompareType valueCompareType;

  /**
   * <p>
   * Set an Enumeration type to this ValueDescriptor.
   * </p>
   * 
   * @param enumType the allowed enumeration items for that descriptor
   * @param settableMap a map to participate the settable flag to each value
   * @param meaningMap a map to participate the meaning to each value
   * @param displayNameMap a map with display names in the correct language mapped from the values
   */
  public void setEnumTypeDefinition(final EnumType enumType, final Map<EnumItem, Boolean> settableMap,
      final Map<EnumItem, SimpleValueStandardMeaning> meaningMap, final Map<EnumItem, String> displayNameMap) {
    this.enumType = enumType;
    // The maps are wrapped, not copied, so later changes to the caller's maps remain visible
    // through this descriptor; a null map fails here rather than at lookup.
    this.valueSettableMap = Collections.unmodifiableMap(settableMap);
    this.valueMeaningMap = Collections.unmodifiableMap(meaningMap);
    this.valueDisplayNameMap = Collections.unmodifiableMap(displayNameMap);
  }

  /**
   * <p>
   * Set a boolean type definition.
   * </p>
   * 
   * @param meaningMap the map which maps each known boolean to a meaning
   * @param displayNameMap a map with display names in the correct language, mapped from the booleans.
   */
  public void setBooleanTypeDefinition(final Map<Boolean, SimpleValueStandardMeaning> meaningMap,
      final Map<Boolean, String> displayNameMap) {
    // Leaves the enum type and the settable map as they were, so a descriptor that had an enum
    // definition keeps its settable flags.
    this.valueMeaningMap = Collections.unmodifiableMap(meaningMap);
    this.valueDisplayNameMap = Collections.unmodifiableMap(displayNameMap);
  }

  /**
   * <p>
   * Setter for the maximum of the Value.
   * </p>
   * 
   * @param max the maximum.
   */
  public void setMax(final Double max) {
    this.max = max;
  }

  /**
   * <p>
   * Setter for the minimum of the Value.
   * </p>
   * 
   * @param min the minimum.
   */
  public void setMin(final Double min) {
    this.min = min;
  }

  /**
   * <p>
   * Setter for the x unit.
   * </p>
   * 
   * @param unit the unit to set.
   */
  public void setXUnit(final String unit) {
    this.xUnit = unit;
  }

  /**
   * <p>
   * Setter for the y unit.
   * </p>
   * 
   * @param unit the unit to set.
   */
  public void setYUnit(final String unit) {
    this.yUnit = unit;
  }

  /**
   * <p>
   * Setter for the x precision.
   * </p>
   * 
   * @param precision the precision.
   */
  public void setXPrecision(final Integer precision) {
    this.xPrecision = precision;
  }

  /**
   * <p>
   * Setter for the y precision.
   * </p>
   * 
   * @param precision the precision.
   */
  public void setYPrecision(final Integer precision) {
    this.yPrecision = precision;
  }

  /**
   * <p>
   * Setter for the count of the first dimension of the Value. example: If the value is a Matrix, then this returns the
   * columns of that matrix. In container conversions, this is the size of the container.
   * </p>
   * 
   * @param dim1 the columns.
   */
  public void setColumnCount(final Integer dim1) {
    this.dim1 = dim1;
  }

  /**
   * <p>
   * Setter for the count of the second dimension of the Value. example: If the value is a Matrix, then this returns the
   * rows of that matrix. In container conversions, this is the size of the container.
   * </p>
   * 
   * @param dim2 the rows.
   */
  public void setRowCount(final Integer dim2) {
    this.dim2 = dim2;
  }

  /**
   * <p>
   * Convenient setter for the y precision of the Value.
   * </p>
   * 
   * @param precision the precision.
   */
  public void setPrecision(final Integer precision) {
    // Only the y precision is set; the x precision is unchanged.
    setYPrecision(precision);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Double getMax() {
    // hint: < and > comparison would return false for comparison with NaN...
    if (this.max == null || Double.isNaN(this.max)) {
      return null;
    }

    return this.max;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Double getMin() {
    // hint: < and > comparison would return false for comparison with NaN...
    if (this.min == null || Double.isNaN(this.min)) {
      return null;
    }

    return this.min;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getColumnCount() {
    return this.dim1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getRowCount() {
    return this.dim2;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getXPrecision() {
    return this.xPrecision;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Integer getYPrecision() {
    return this.yPrecision;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getXUnit() {
    return this.xUnit;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getYUnit() {
    return this.yUnit;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("ValueDescriptor");
    sb.append(" : ");
    sb.append("Max(");
    // Uses the getters, so a NaN bound prints as null.
    sb.append(getMax());
    sb.append("), ");
    sb.append("Min(");
    sb.append(getMin());
    sb.append("), ");
    sb.append("Enumeration(");
    sb.append(this.enumType != null ? this.enumType.getName() : null);
    sb.append("), ");
    sb.append("Precision(");
    sb.append(getXPrecision()).append(",").append(getYPrecision());
    sb.append("), ");
    sb.append("Tolerance(");
    sb.append("Abs: ").append(getAbsoluteTolerance()).append(",");
    sb.append("Rel: ").append(getRelativeTolerance());
    sb.append("), ");
    sb.append("Dim1(");
    sb.append(getColumnCount());
    sb.append("), ");
    sb.append("Dim2(");
    sb.append(getRowCount());
    sb.append("), ");
    sb.append("X Unit(");
    sb.append(getXUnit());
    sb.append("), ");
    sb.append("Y Unit(");
    sb.append(getYUnit());
    sb.append(")");
    return sb.toString();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EnumType getEnumType() {
    return this.enumType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SimpleValueStandardMeaning getMeaning(final Object value) {
    SimpleValueStandardMeaning meaning = this.valueMeaningMap.get(value);
    // Values with no entry, including a null value, report NONE rather than null.
    return meaning == null ? SimpleValueStandardMeaning.NONE : meaning;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSettable(final Object value) {
    // values without an explicit flag are considered settable
    Boolean isSettable = this.valueSettableMap.get(value);
    // A missing entry counts as settable; only an explicit false makes a value read-only.
    return isSettable == null ? true : isSettable.booleanValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDisplayName(final Object value) {
    // Returns null for values without a display name; there is no fallback to the value's own
    // text.
    return this.valueDisplayNameMap.get(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Double getAbsoluteTolerance() {
    return this.absoluteTolerance;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Double getRelativeTolerance() {
    return this.relativeTolerance;
  }

  /**
   * @param absoluteTolerance A absolute value compare tolerance or <code>null</code> if not set for this ValueType.
   */
  public void setAbsoluteTolerance(Double absoluteTolerance) {
    this.absoluteTolerance = absoluteTolerance;
  }

  /**
   * @param relativeTolerance A relative value compare tolerance or <code>null</code> if not set for this ValueType.
   */
  public void setRelativeTolerance(Double relativeTolerance) {
    this.relativeTolerance = relativeTolerance;
  }

  /**
   * @return ALGEBRAIC or LEXICOGRAPHIC compare mode.
   */
  @Override
  public ValueCompareType getValueCompareType() {
    return this.valueCompareType;
  }

  /**
   * @param valueCompareType ALGEBRAIC or LEXICOGRAPHIC compare mode.
   */
  public void setValueCompareType(ValueCompareType valueCompareType) {
    this.valueCompareType = valueCompareType;
  }

  /**
   * @see Object#clone()
   */
  @Override
  public ValueDescriptorImpl clone() {
    try {
      // The copy is shallow: the enum type and the three maps are shared with the original, which
      // is harmless because the maps are unmodifiable views.
      return (ValueDescriptorImpl) super.clone();
    } catch (CloneNotSupportedException e) {
      // this should never happen
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean containsMeanings() {
    // True only when a meaning map with at least one entry has been set by either type definition.
    return !CollectionUtils.isEmpty(valueMeaningMap);
  }
}
