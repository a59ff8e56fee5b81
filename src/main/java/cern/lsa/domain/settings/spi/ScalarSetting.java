/*
 * Holds a scalar setting as two parts, a target and a correction, whose sum is the effective
 * value. Setters check that a part has the setting's value type. The updateValueImpl overloads
 * turn an incoming value or another setting into part updates. A missing value is replaced with
 * the target value SettingFactory creates for a new setting of this beam process, parameter and
 * type. Getters substitute that same zero for an unset part before getValue adds them.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Operations;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingFactory;
import cern.lsa.domain.settings.SettingPartEnum;

import java.io.Serializable;

public class ScalarSetting extends AbstractSetting implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private Scalar targetValue;
	private Scalar correctionValue;

	public ScalarSetting(Type valueType) {
		super(valueType);
	}

	public void setTargetValue(ImmutableScalar targetValue) {

		if (targetValue != null) {
			// Types are compared by identity; a null target is accepted and later read back as
			// zero.
			Assert.isTrue(
					targetValue.getType() == getValueType(),
					"Setting of type " + getValueType() + " can not accept target value of type " + targetValue.getType()
							+ " for parameter " + this.getParameter());
		}
		// The cast requires the argument to be a Scalar at runtime; another ImmutableScalar
		// implementation throws ClassCastException.
		this.targetValue = (Scalar) targetValue;
	}

	public void setCorrectionValue(ImmutableScalar correctionValue) {

		if (correctionValue != null) {
			Assert.isTrue(correctionValue.getType() == getValueType(), "Setting of type " + getValueType()
					+ " can not accept correction value of type " + correctionValue.getType());
		}
		this.correctionValue = (Scalar) correctionValue;
	}

	@Override
	public ScalarSetting clone() {
		// Each part is cloned individually so the new setting does not share this setting's scalar
		// objects.
		ScalarSetting newSetting = (ScalarSetting) super.clone();
		if (targetValue != null) {
			newSetting.targetValue = (Scalar) this.targetValue.clone();
		}
		if (correctionValue != null) {
			newSetting.correctionValue = (Scalar) this.correctionValue.clone();
		}
		return newSetting;
	}

	@Override
	protected void updateValueImpl(Setting sourceSetting) {
		if (sourceSetting == null) {
			return;
		}

		// Both parts of the source are copied, and each null part becomes zero.
		updateValueImpl(sourceSetting.getTargetScalarValue(), SettingPartEnum.TARGET);
		updateValueImpl(sourceSetting.getCorrectionScalarValue(), SettingPartEnum.CORRECTION);

	}

	@Override
	protected void updateValueImpl(ImmutableValue value, SettingPartEnum settingPart) {
		Scalar scalar = getNonNullScalar(value);

		switch (settingPart) {
		case TARGET:
			this.setTargetValue(scalar);
			break;
		case CORRECTION:
			this.setCorrectionValue(scalar);
			break;
		// Sets the target to the value and resets the correction to zero, so the effective value
		// equals the given value.
		case UPDATE_TARGET_NO_CORRECTION:
			setTargetValue(scalar);
			setCorrectionValue(createZeroScalar());
			break;
		case UPDATE_VALUE_ON_TARGET:
			// Keeps the correction and moves the target so that target plus correction equals the
			// value: with correction 2 and value 10, the target becomes 8.
			setTargetValue((Scalar) Operations.subtract(scalar, getCorrectionValue()));
			break;
		case VALUE:
			// Keeps the target and puts the difference into the correction: with target 8 and
			// value 11, the correction becomes 3.
			setCorrectionValue((Scalar) Operations.subtract(scalar, getTargetValue()));
			break;
		default:
			throw new IllegalArgumentException(
					"Unsupported SettingPart " + settingPart + " used for parameter " + this.getParameter());
		}
	}

	private Scalar getNonNullScalar(ImmutableValue value) {
		// A missing value is replaced with a zero value
		if (value == null) {
			return createZeroScalar();
		}
		return (Scalar) value.makeMutable();
	}

	private Scalar createZeroScalar() {
		// In case value is not given and this is a new setting, we will get the zero value
		Setting zeroSetting = SettingFactory.newInitialSetting(this.getBeamProcess(), this.getParameter(),
				this.getValueType());

		return (Scalar) zeroSetting.getTargetValue();
	}

	@Override
	public ImmutableValue getValue() {
		// Sums the two parts, then rounds the sum through Values.roundValue.
		Scalar value = (Scalar) ensureValueDescriptor(Operations.add(getTargetValue(), getCorrectionValue()));
		return Values.roundValue(value);
	}

	@Override
	public ImmutableValue getTargetValue() {
		return ensureValueDescriptor(getNonNullScalar(targetValue));
	}

	@Override
	public ImmutableValue getCorrectionValue() {
		return ensureValueDescriptor(getNonNullScalar(correctionValue));
	}
}
