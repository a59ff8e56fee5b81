package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.ImmutableScalarArray2D;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;

import java.util.Date;

/**
 * <p>
 * AbstractSetting class for setting.
 * 
 */

public abstract class AbstractSetting extends AbstractIdentifiedEntity<Setting> implements Setting, Cloneable {
    /** Serialization Id */
    private static final long serialVersionUID = 1L;
    private long trimId;
    private Parameter parameter;
    private BeamProcess beamProcess;
    private final Type valueType;
    private Date creationDate;

    /**
     * @param valueType the specific type of the value
     */
    protected AbstractSetting(Type valueType) {
        // The value type is fixed for the life of the setting.
        this.valueType = valueType;
        // The creation date defaults to the time of construction; callers may overwrite it later.
        setCreationDate(new Date());
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Identity comes from the superclass fields plus BeamProcess and parameter. Values, trimId
        // and creation date do not count, so two settings with different values can be equal.
        int result = super.hashCode();
        result = (prime * result) + ((beamProcess == null) ? 0 : beamProcess.hashCode());
        result = (prime * result) + ((parameter == null) ? 0 : parameter.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class comparison: different setting subclasses are never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractSetting other = (AbstractSetting) obj;
        if (beamProcess == null) {
            if (other.beamProcess != null) {
                return false;
            }
        } else if (!beamProcess.equals(other.beamProcess)) {
            return false;
        }
        if (parameter == null) {
            if (other.parameter != null) {
                return false;
            }
        } else if (!parameter.equals(other.parameter)) {
            return false;
        }
        return true;
    }

    /**
     * @param trimId the trimId to set
     */
    public final void setTrimId(long trimId) {
        this.trimId = trimId;
    }

    /**
     * @param beamProcess the beamProcess to set
     */
    public final void setBeamProcess(BeamProcess beamProcess) {
        this.beamProcess = beamProcess;
    }

    /**
     * @param creationDate the creationDate to set
     */
    public final void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @param parameter the parameter to set
     */
    public final void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    /**
     * Checks if a valuePart submitted to read a setting is correct
     * 
     * @param settingPart the settingPart to be checked
     */
    public static void checkReadSettingPart(SettingPartEnum settingPart) {
        // Only these three parts can be read; any other part, including null, is rejected.
        if ((settingPart != SettingPartEnum.CORRECTION) && (settingPart != SettingPartEnum.TARGET)
                && (settingPart != SettingPartEnum.VALUE)) {
            throw new IllegalArgumentException(
                    "Incorrect setting part specified to retrieve setting."
                            + "Only CORRECTION, TARGET and VALUE are supported!");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Setting [ id=").append(getId());
        sb.append(", trimId=").append(getTrimId());
        sb.append(", valueType=").append(getValueType());
        sb.append(", creationDate=").append(getCreationDate());
        // toString needs a parameter; the parameter's name is read directly.
        sb.append('\n').append(getParameter().getName()).append('@').append(getBeamProcess());
        sb.append("\nTarget= ").append(getTargetValue() == null ? "null" : getTargetValue());
        sb.append("\nCorrection= ").append(getCorrectionValue() == null ? "null" : getCorrectionValue());
        sb.append(" ]");
        return sb.toString();
    }

    @Override
    public void updateValue(ImmutableValue value, SettingPartEnum part) {
        // Every public update is followed by rounding of both parts.
        updateValueImpl(value, part);
        // Rounding writes back through updateValueImpl, not updateValue, so it does not trigger
        // another round.
        round();
    }

    @Override
    public void updateValue(Setting sourceSetting) {
        updateValueImpl(sourceSetting);
        round();
    }

    @Override
    public AbstractSetting clone() {
        try {
            // Object.clone makes a shallow copy. The clone shares the parameter, BeamProcess and
            // the same Date object with the original.
            return (AbstractSetting) super.clone();
        } catch (CloneNotSupportedException e) {
            // This should not happen as this class is clone-able
            throw new RuntimeException(e);
        }
    }

    @Override
    public long getTrimId() {
        return this.trimId;
    }

    @Override
    public BeamProcess getBeamProcess() {
        return this.beamProcess;
    }

    @Override
    public Parameter getParameter() {
        return this.parameter;
    }

    @Override
    public Type getValueType() {
        return this.valueType;
    }

    @Override
    public final Date getCreationDate() {
        return this.creationDate;
    }

    @Override
    public ImmutableDiscreteFunction getFunctionValue() {
        // Built by ValueFactory from the current value on each call.
        return ValueFactory.createFunction(getValue());
    }

    @Override
    public ImmutableDiscreteFunction getTargetFunctionValue() {
        return ValueFactory.createFunction(getTargetValue());
    }

    @Override
    public ImmutableDiscreteFunction getCorrectionFunctionValue() {
        return ValueFactory.createFunction(getCorrectionValue());
    }

    @Override
    public ImmutableDiscreteFunctionsArray getFunctionsArrayValue() {
        // Plain casts: a setting holding another value type throws ClassCastException.
        return ((ImmutableDiscreteFunctionsArray) getValue());
    }

    @Override
    public ImmutableDiscreteFunctionsArray getTargetFunctionsArrayValue() {
        return ((ImmutableDiscreteFunctionsArray) getTargetValue());
    }

    @Override
    public ImmutableDiscreteFunctionsArray getCorrectionFunctionsArrayValue() {
        return ((ImmutableDiscreteFunctionsArray) getCorrectionValue());
    }

    @Override
    public ImmutableScalar getTargetScalarValue() {
        return ((ImmutableScalar) getTargetValue());
    }

    @Override
    public ImmutableScalar getCorrectionScalarValue() {
        return ((ImmutableScalar) getCorrectionValue());
    }

    @Override
    public abstract ImmutableValue getTargetValue();

    @Override
    public abstract ImmutableValue getCorrectionValue();

    // Rounds the target and correction values after they are set
    void round() {
        // Target first, then correction. A null part is left as null.
        round(getTargetValue(), SettingPartEnum.TARGET);
        round(getCorrectionValue(), SettingPartEnum.CORRECTION);
    }

    private void round(ImmutableValue value, SettingPartEnum settingPart) {
        if (value != null) {
            updateValueImpl(Values.roundValue(value), settingPart);
        }
    }

    /**
     * @return Setting's scalar value
     */
    @Override
    public ImmutableScalar getScalarValue() {
        return ((ImmutableScalar) getValue());
    }

    /**
     * @return Setting's array value
     */
    @Override
    public ImmutableScalarArray getArrayValue() {
        return ValueFactory.createScalarArray(getValue());
    }

    /**
     * @return Setting's two-dimensional scalar array value
     */
    @Override
    public ImmutableScalarArray2D getArray2DValue() {
        return ValueFactory.createScalarArray2D(getValue());
    }

    /**
     * Updates the setting with a value
     * 
     * @param value the value
     * @param part the part to update target or correction
     */
    protected abstract void updateValueImpl(ImmutableValue value, SettingPartEnum part);

    /**
     * Updates the setting with another setting
     * 
     * @param sourceSetting the setting to copy from
     */
    protected abstract void updateValueImpl(Setting sourceSetting);

    /**
     * Ensures that the value also contains a Value descriptor. It obtains it from its parameter. This is required since
     * when creating values from scratch it is cumbersome to always set a value descriptor.
     * 
     * @param value the value to set the value descriptor on
     * @return the updated value
     */
    protected final Value ensureValueDescriptor(Value value) {
        // When the parameter has a descriptor, it replaces any descriptor already on the value.
        // The value is changed in place and returned.
        if ((value != null) && (this.parameter != null) && (this.parameter.getValueDescriptor() != null)) {
            value.setValueDescriptor(this.parameter.getValueDescriptor());
        }
        return value;
    }
}
