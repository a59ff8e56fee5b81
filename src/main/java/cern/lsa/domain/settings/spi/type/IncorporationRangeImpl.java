package cern.lsa.domain.settings.spi.type;

import cern.lsa.domain.settings.type.IncorporationRange;

import java.io.Serializable;

/**
 * Default implementation of {@link IncorporationRange}.
 * <p>
 * Implements {@link Cloneable} for a cheap, shallow copy.
 * 
 */
public class IncorporationRangeImpl implements IncorporationRange, Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  private String beamProcessTypeName;
  private String parameterTypeName;
  /**
   * Start and end times default to 0 and are stored as given, with no ordering check between them.
   */
  private int startTime;

  private int endTime;
  /**
   * The "In" fields back the backward rule accessors and the "Out" fields back the forward ones.
   */
  private String incorporationRuleIn;
  private String incorporationRuleOut;
  private String incorporationRuleInParameter;
  private String incorporationRuleOutParameter;
  private String parameterGroupName;

  /**
   * Creates new IncorporationRangeImpl.
   * 
   */
  public IncorporationRangeImpl() {
  }

  /**
   * Creates new IncorporationRangeImpl as a copy of another one.
   * 
   * @param incorporationRange
   *          another instance
   */
  public IncorporationRangeImpl(final IncorporationRange incorporationRange) {
    // This copies all nine fields. A new field must be added here and in toString.
    this.beamProcessTypeName = incorporationRange.getBeamProcessTypeName();
    this.parameterTypeName = incorporationRange.getParameterTypeName();

    this.startTime = incorporationRange.getStartTime();
    this.endTime = incorporationRange.getEndTime();
    this.incorporationRuleIn = incorporationRange.getBackwardIncorporationRule();
    this.incorporationRuleOut = incorporationRange.getForwardIncorporationRule();
    this.incorporationRuleInParameter = incorporationRange.getBackwardIncorporationRuleParameter();
    this.incorporationRuleOutParameter = incorporationRange.getForwardIncorporationRuleParameter();
    this.parameterGroupName = incorporationRange.getParameterGroupName();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    // Start 0, end 100, in rule A with parameter p gives "IncorporationRange [ 0,100 ] in=A(p ),
    // out=...". The type names are not printed.
    builder.append("IncorporationRange [ ").append(this.startTime);
    builder.append(',').append(this.endTime);
    builder.append(" ] in=").append(this.incorporationRuleIn).append('(').append(this.incorporationRuleInParameter);
    builder.append(" ), out=").append(this.incorporationRuleOut).append('(').append(this.incorporationRuleOutParameter);
    builder.append("), parameter group name=").append(this.parameterGroupName);

    return builder.toString();
  }

  /**
   * Sets the parameter group name for this incorporation rule range.
   * 
   * @param parameterGroupName
   *          parameter group name for this incorporation rule range
   */
  public void setParameterGroupName(final String parameterGroupName) {
    this.parameterGroupName = parameterGroupName;
  }

  /**
   * Sets end time of this range.
   * 
   * @param endTime
   *          end time of this range
   */
  public void setEndTime(final int endTime) {
    this.endTime = endTime;
  }

  /**
   * Sets the backward incorporation rule.
   * 
   * @param incorporationRuleIn
   *          the input incorporation rule for this range
   */
  public void setBackwardIncorporationRule(final String incorporationRuleIn) {
    this.incorporationRuleIn = incorporationRuleIn;
  }

  /**
   * Sets the forward incorporation rule.
   * 
   * @param incorporationRuleOut
   *          the output incorporation rule for this range
   */
  public void setForwardIncorporationRule(final String incorporationRuleOut) {
    this.incorporationRuleOut = incorporationRuleOut;
  }

  /**
   * Sets the start time of this range.
   * 
   * @param startTime
   *          start time of this range
   */
  public void setStartTime(final int startTime) {
    this.startTime = startTime;
  }

  /**
   * Sets the name of the BP this incorp rule range is defined for.
   * 
   * @param beamProcessTypeName
   *          name of the BP this incorp rule range is defined for
   */
  @Override
  public final void setBeamProcessTypeName(final String beamProcessTypeName) {
    this.beamProcessTypeName = beamProcessTypeName;
  }

  /**
   * Sets the parameter for the input incorporation rule.
   * 
   * @param incorporationRuleInParameter
   *          parameter for the input incorporation rule
   */
  public final void setBackwardIncorporationRuleParameter(final String incorporationRuleInParameter) {
    this.incorporationRuleInParameter = incorporationRuleInParameter;
  }

  /**
   * Sets the parameter for the output incorporation rule.
   * 
   * @param incorporationRuleOutParameter
   *          parameter for the output incorporation rule
   */
  public final void setForwardIncorporationRuleParameter(final String incorporationRuleOutParameter) {
    this.incorporationRuleOutParameter = incorporationRuleOutParameter;
  }

  /**
   * Sets the name of the parameter this incorp rule range is for.
   * 
   * @param parameterTypeName
   *          name of the parameter this incorp rule range is for
   */
  public final void setParameterTypeName(final String parameterTypeName) {
    this.parameterTypeName = parameterTypeName;
  }

  @Override
  public String getBeamProcessTypeName() {
    return this.beamProcessTypeName;
  }

  @Override
  public String getParameterTypeName() {
    return this.parameterTypeName;
  }

  @Override
  public int getStartTime() {
    return this.startTime;
  }

  @Override
  public int getEndTime() {
    return this.endTime;
  }

  @Override
  public String getBackwardIncorporationRule() {
    return this.incorporationRuleIn;
  }

  @Override
  public String getForwardIncorporationRule() {
    return this.incorporationRuleOut;
  }

  @Override
  public String getBackwardIncorporationRuleParameter() {
    return this.incorporationRuleInParameter;
  }

  @Override
  public String getForwardIncorporationRuleParameter() {
    return this.incorporationRuleOutParameter;
  }

  @Override
  public String getParameterGroupName() {
    return this.parameterGroupName;
  }

  /**
   * All fields are ints or immutable Strings, so this shallow copy shares no mutable state with
   * the original.
   */
  @Override
  public IncorporationRangeImpl clone() {
    try {
      return (IncorporationRangeImpl) super.clone();
    } catch (CloneNotSupportedException e) {
      // This cannot happen because the class implements Cloneable. Wrapping it keeps the signature
      // free of checked exceptions.
      throw new RuntimeException(e);
    }
  }
}
