/*
 * Holds a setting whose value is an array of discrete functions, split into target and correction
 * parts of that same kind. Updates go through updateValueImpl: an empty value becomes a
 * one-function zero array over the beam process length, and any other value is made mutable. The
 * result is then written to the target, the correction or both, depending on the setting part.
 * Getters normalize before returning, and a missing correction is built as zero functions, one per
 * target function, over the x range of the target's first function. getValue adds both parts and
 * rounds the sum.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Operations;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;

import java.io.Serializable;

public class FunctionsArraySetting extends AbstractSetting implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private DiscreteFunctionsArray targetValue;

	private DiscreteFunctionsArray correctionValue;

	public FunctionsArraySetting() {
		this(Type.FUNCTIONS_ARRAY);
	}

	public FunctionsArraySetting(Type type) {
		super(type);
		// Any other type fails here.
		Assert.isTrue(Type.FUNCTIONS_ARRAY == type, "Only FUNCTIONS_ARRAY type is allowed.");
	}

	public void setTargetValue(ImmutableDiscreteFunctionsArray discreteFunctionsArray) {
		// no type check here; the value is stored as given
		this.targetValue = (DiscreteFunctionsArray) discreteFunctionsArray;
	}

	public void setCorrectionValue(ImmutableDiscreteFunctionsArray discreteFunctionsArray) {
		// no type check here; the value is stored as given
		this.correctionValue = (DiscreteFunctionsArray) discreteFunctionsArray;
	}

	@Override
	public FunctionsArraySetting clone() {
		FunctionsArraySetting newSetting = (FunctionsArraySetting) super.clone();

		// super.clone copies references, so each non-null part is cloned to give the copy its own
		// arrays.
		if (this.targetValue != null) {
			newSetting.targetValue = (DiscreteFunctionsArray) this.targetValue.clone();
		}
		if (this.correctionValue != null) {
			newSetting.correctionValue = (DiscreteFunctionsArray) this.correctionValue.clone();
		}

		return newSetting;
	}

	@Override
	protected void updateValueImpl(Setting srcSetting) {
		if (srcSetting == null) {
			return;
		}

		// The source's parts take the single-value path, so empty parts become zero arrays.
		updateValueImpl(srcSetting.getTargetFunctionsArrayValue(), SettingPartEnum.TARGET);
		updateValueImpl(srcSetting.getCorrectionFunctionsArrayValue(), SettingPartEnum.CORRECTION);
	}

	@Override
	protected void updateValueImpl(ImmutableValue value, SettingPartEnum settingPart) {
		// Null passes this check and is normalized below.
		if (value != null && !value.getType().isFunctionsArray()) {
			throw new IllegalArgumentException("Expected functions array value for parameter "
					+ getParameter().getName());
		}

		DiscreteFunctionsArray functionsArray = getNonEmptyFunctionsArray((ImmutableDiscreteFunctionsArray) value);
		updateFunctionsArrayValue(functionsArray, settingPart);
	}

	private void updateFunctionsArrayValue(DiscreteFunctionsArray functionsArray, SettingPartEnum settingPart) {
		switch (settingPart) {
		case TARGET:
			setTargetValue(functionsArray);
			break;
		case CORRECTION:
			setCorrectionValue(functionsArray);
			break;
		case UPDATE_TARGET_NO_CORRECTION:
			setTargetValue(functionsArray);
			// Correction is reset to one zero function per target function, e.g. three functions
			// and beam length 1000 give three copies of (0,0),(1000,0); this needs a beam process.
			setCorrectionValue(createFunctionsArray(functionsArray.getFunctionsCount(), new double[] { 0.0,
					getBeamProcess().getLength() }, new double[] { 0.0, 0.0 }));
			break;
		case UPDATE_VALUE_ON_TARGET:
			// new target = given value - current correction
			setTargetValue((DiscreteFunctionsArray) Operations.subtract(functionsArray, getCorrectionValue()));
			break;
		case VALUE:
			// new correction = given value - current target
			setCorrectionValue((DiscreteFunctionsArray) Operations.subtract(functionsArray, getTargetValue()));
			break;
		default:
			throw new IllegalArgumentException("Unsupported SettingPart " + settingPart + " used for parameter "
					+ getParameter());
		}
	}

	private DiscreteFunctionsArray getNonEmptyFunctionsArray(ImmutableDiscreteFunctionsArray functionsArray) {
		// An empty input yields a one-function zero array regardless of the other part's function
		// count, e.g. beam length 800 gives one function (0,0),(800,0).
		if (DiscreteFunctions.isEmpty(functionsArray)) {
			return createZeroFunctionsArray();
		}
		return (DiscreteFunctionsArray) functionsArray.makeMutable();
	}

	private DiscreteFunctionsArray createZeroFunctionsArray() {
		return ValueFactory.createDiscreteFunctionsArray(new DiscreteFunction[] { ValueFactory.createFunction(
				new double[] { 0.0, getBeamProcess().getLength() }, new double[] { 0.0, 0.0 }) });
	}

	@Override
	public ImmutableValue getValue() {
		// Both getters fill missing parts, so the sum always has two operands.
		DiscreteFunctionsArray functionsArray = (DiscreteFunctionsArray) Operations.add(getTargetValue(),
				getCorrectionValue());
		functionsArray = (DiscreteFunctionsArray) ensureValueDescriptor(functionsArray);
		return Values.roundValue(functionsArray);
	}

	@Override
	public ImmutableValue getTargetValue() {
		return ensureValueDescriptor(getNonEmptyFunctionsArray(this.targetValue));
	}

	@Override
	public ImmutableValue getCorrectionValue() {
		DiscreteFunctionsArray correction = this.correctionValue;
		// With no stored correction, zeros are sized from the target: its function count, and the
		// x range of function 0, e.g. two functions whose first spans x 0 to 300 give two copies
		// of (0,0),(300,0).
		if (this.correctionValue == null && this.targetValue != null && this.targetValue.getFunctionsCount() > 0) {
			// A single-point first function gives one zero point at its x, e.g. x 5 gives (5,0).
			if (this.targetValue.getFunction(0).size() == 1) {
				correction = createFunctionsArray(this.targetValue.getFunctionsCount(), new double[] { this.targetValue
						.getFunction(0).getX(0) }, new double[] { 0.0 });
			} else {
				double firstX = this.targetValue.getFunction(0).getX(0);
				double lastX = this.targetValue.getFunction(0).getX(this.targetValue.getFunction(0).size() - 1);
				correction = createFunctionsArray(this.targetValue.getFunctionsCount(), new double[] { firstX, lastX },
						new double[] { 0.0, 0.0 });
			}
		}
		// A correction that is still empty is replaced by the one-function zero array over the
		// beam length.
		return ensureValueDescriptor(getNonEmptyFunctionsArray(correction));
	}

	private DiscreteFunctionsArray createFunctionsArray(int functionsCount, double[] xCoords, double[] yCoords) {
		// One function per slot, each built from the same coordinate arrays; a count of zero
		// yields an empty array.
		DiscreteFunction[] functions = new DiscreteFunction[functionsCount];
		for (int i = 0; i < functionsCount; i++) {
			functions[i] = ValueFactory.createFunction(xCoords, yCoords);
		}
		return ValueFactory.createDiscreteFunctionsArray(functions);
	}
}
