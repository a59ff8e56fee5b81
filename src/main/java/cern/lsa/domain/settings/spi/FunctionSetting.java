/*
 * Holds a setting whose value is either a discrete function or a list of functions, kept as a
 * target part plus a correction part. Updates go through updateValueImpl: an empty incoming value
 * is replaced by a zero function over the beam process length, then routed by setting part to the
 * setters. The setters convert between a single function and a list to match the declared value
 * type. Getters lazily store a zero part sized from the other part when a beam process is known,
 * and otherwise return shared empty constants. getValue sums both parts; FUNCTION_LIST settings
 * carry only a target, and getCorrectionValue returns null for them.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Operations;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionArrayImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionListImpl;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;

import java.io.Serializable;

public class FunctionSetting extends AbstractSetting implements Serializable, Cloneable {// NOPMD this class is not
	// too big

	private static final String SETTING_OF_TYPE_MSG = "Setting of type ";

	private static final long serialVersionUID = 1L;

	/**
	 * Shared empty values returned when no beam process exists to size a zero function, so callers
	 * get the same instance every time.
	 */
	private static final DiscreteFunction EMPTY_FUNCTION = ValueFactory.createFunction(new double[0], new double[0]);

	private static final DiscreteFunction EMPTY_FUNCTION_LIST = ValueFactory
			.createDiscreteFunctionList(new ImmutableDiscreteFunction[] { EMPTY_FUNCTION });

	/**
	 * Target part; on a FUNCTION_LIST setting this is the whole value.
	 */
	private DiscreteFunction targetValue;

	/**
	 * Correction part; setCorrectionValue rejects any non-null value unless the setting type is
	 * FUNCTION.
	 */
	private DiscreteFunction correctionValue;

	public FunctionSetting() {
		this(Type.FUNCTION);
	}

	public FunctionSetting(Type type) {
		super(type);
		// Any other type fails here, so every method below can rely on one of these two types.
		Assert.isTrue(Type.FUNCTION == type || Type.FUNCTION_LIST == type,
				"Only FUNCTION or FUNCTION_LIST type is allowed.");
	}

	public void setTargetValue(ImmutableDiscreteFunction discreteFunction) {
		if (discreteFunction != null) {
			// A single function on a FUNCTION_LIST setting is wrapped into a list of size one.
			if (getValueType() == Type.FUNCTION_LIST && discreteFunction.getType() == Type.FUNCTION) {
				this.targetValue = new DiscreteFunctionListImpl(new ImmutableDiscreteFunction[] { discreteFunction });
				return;
			} else if (getValueType() == Type.FUNCTION && discreteFunction.getType() == Type.FUNCTION_LIST) {
				// convert list to array if FUNCTION type is expected
				this.targetValue = new DiscreteFunctionArrayImpl(discreteFunction.toXArray(), discreteFunction
						.toYArray());
				return;
			} else {
				// Matching types pass and fall through to the plain assignment below; any other
				// mismatch fails the assertion.
				Assert.isTrue(discreteFunction.getType() == this.getValueType(), SETTING_OF_TYPE_MSG + getValueType()
						+ " can not accept target value of type " + discreteFunction.getType());
			}
		}

		// discreteFunction is either null or of a type matching getValueType()
		this.targetValue = (DiscreteFunction) discreteFunction;
	}

	public void setCorrectionValue(ImmutableDiscreteFunction discreteFunction) {
		if (discreteFunction != null) {
			// FUNCTION_LIST settings accept only a null correction.
			Assert.isTrue(getValueType() == Type.FUNCTION, "Correction value is not supported for FUNCTION_LIST");
			Assert.isTrue(discreteFunction.getType() == this.getValueType(), SETTING_OF_TYPE_MSG + getValueType()
					+ " can not accept correction value of type " + discreteFunction.getType());
		}

		// Null clears the correction; the getters rebuild a zero correction on demand when a beam
		// process is set.
		this.correctionValue = (DiscreteFunction) discreteFunction;
	}

	@Override
	public FunctionSetting clone() {
		// super.clone copies field references, so each non-null part is cloned below to give the
		// copy its own functions.
		FunctionSetting newSetting = (FunctionSetting) super.clone();

		if (this.targetValue != null) {
			newSetting.targetValue = (DiscreteFunction) this.targetValue.clone();
		}
		if (this.correctionValue != null) {
			newSetting.correctionValue = (DiscreteFunction) this.correctionValue.clone();
		}

		return newSetting;
	}

	@Override
	protected void updateValueImpl(Setting srcSetting) {
		if (srcSetting == null) {
			return;
		}

		// Target first, then correction, both through the same path, so an empty source part
		// becomes a zero function.
		updateValueImpl(srcSetting.getTargetFunctionValue(), SettingPartEnum.TARGET);
		updateValueImpl(srcSetting.getCorrectionFunctionValue(), SettingPartEnum.CORRECTION);
	}

	@Override
	protected void updateValueImpl(ImmutableValue value, SettingPartEnum settingPart) {
		// Null is not rejected here; it goes on to getNonEmptyFunction.
		if (value != null && !value.getType().isFunction()) {
			throw new IllegalArgumentException("Expected function or function list value for parameter "
					+ getParameter().getName());
		}

		// Replacing an empty value reads getBeamProcess().getLength(), so that path needs a beam
		// process.
		DiscreteFunction function = getNonEmptyFunction((DiscreteFunction) value).makeMutable();

		// Dispatch is on the incoming value's type, not the setting's declared type; the setters
		// convert as needed.
		if (function.getType() == Type.FUNCTION) {
			updateFunctionValue(function, settingPart);
		} else {
			updateFunctionListValue(function, settingPart);
		}
	}

	private DiscreteFunction getNonEmptyFunction(ImmutableDiscreteFunction func) {
		if (DiscreteFunctions.isEmpty(func)) {
			return createZeroFunction();
		}
		return (DiscreteFunction) func;
	}

	private DiscreteFunction createZeroFunction() {
		// Two zero points from 0 to the beam process length, e.g. length 1000 gives
		// (0,0),(1000,0).
		DiscreteFunction function = ValueFactory.createFunction(new double[] { 0.0, getBeamProcess().getLength() },
				new double[] { 0.0, 0.0 });
		if (Type.FUNCTION_LIST == getValueType()) {
			return ValueFactory.createDiscreteFunctionList(new ImmutableDiscreteFunction[] { function });
		} else {
			return function;
		}
	}

	private void updateFunctionValue(DiscreteFunction function, SettingPartEnum settingPart) {
		switch (settingPart) {
		case TARGET:
			setTargetValue(function);
			break;
		case CORRECTION:
			setCorrectionValue(function);
			break;
		case UPDATE_TARGET_NO_CORRECTION:
			setTargetValue(function);
			setCorrectionValue(null);
			break;
		case UPDATE_VALUE_ON_TARGET:
			// Target becomes value minus correction, so target plus correction equals the given
			// value.
			setTargetValue((DiscreteFunction) Operations.subtract(function, getCorrectionValue()));
			break;
		case VALUE:
			// Correction becomes value minus target, e.g. value 5 and target 3 give correction 2.
			setCorrectionValue((DiscreteFunction) Operations.subtract(function, getTargetValue()));
			break;
		default:
			throw new IllegalArgumentException("Unsupported SettingPart " + settingPart + " used for parameter "
					+ getParameter());
		}
	}

	/**
	 * Any list input replaces the target and clears the correction for every part except
	 * CORRECTION.
	 */
	private void updateFunctionListValue(DiscreteFunction functionList, SettingPartEnum settingPart) {
		switch (settingPart) {
		case TARGET:
		case UPDATE_TARGET_NO_CORRECTION:
		case UPDATE_VALUE_ON_TARGET:
		case VALUE:
			setTargetValue(functionList);
			setCorrectionValue(null);
			break;

		case CORRECTION:
			// A list correction is rejected on a FUNCTION setting and ignored on a FUNCTION_LIST
			// setting.
			if (getValueType() == Type.FUNCTION) {
				throw new IllegalArgumentException("Can't use FunctionList as correction of Function setting");
			}
			break;

		default:
			throw new IllegalArgumentException("Unsupported SettingPart " + settingPart + " used for parameter "
					+ getParameter());
		}

	}

	@Override
	public ImmutableValue getValue() {
		// Function lists have no correction part, so the value is just the target.
		if (this.getParameter().getValueType() == Type.FUNCTION_LIST) {
			return getTargetValue();
		}

		// With a beam process, the getters fill any empty part with zeros, so the sum has two
		// operands; without one, both fields must be set.
		if ((this.targetValue != null && this.correctionValue != null) || getBeamProcess() != null) {
			// both parts are initialized, or a beam process allows creating zero functions for the missing part
			DiscreteFunction func = (DiscreteFunction) Operations.add(getTargetValue(), getCorrectionValue());
			func = (DiscreteFunction) ensureValueDescriptor(func);
			return Values.roundValue(func);
		} else {
			// Returns whichever part is set, or null if neither is.
			return this.targetValue == null ? this.correctionValue : this.targetValue;
		}

	}

	@Override
	public ImmutableValue getTargetValue() {
		// TODO - if beamProcess == null then set correctionValue length to be equal to targetValue and vice versa
		if (getValueType() == Type.FUNCTION_LIST) {
			if (DiscreteFunctions.isEmpty(this.targetValue)) {
				if (getBeamProcess() == null) {
					return EMPTY_FUNCTION_LIST;
				}

				// The zero target is stored in the field, so later calls return the same function
				// instead of rebuilding it.
				this.targetValue = initializeZeroFunctionWithLengthEqualTo(this.correctionValue);
			}
		} else {
			if (DiscreteFunctions.isEmpty(this.targetValue)) {
				if (getBeamProcess() == null) {
					return EMPTY_FUNCTION;
				}

				this.targetValue = initializeZeroFunctionWithLengthEqualTo(this.correctionValue);
			}
		}

		return ensureValueDescriptor(this.targetValue);
	}

	@Override
	public ImmutableValue getCorrectionValue() {
		if (getValueType() == Type.FUNCTION_LIST) {
			return null;
		}

		// Same lazy filling as the target, sized from the target's x range.
		if (DiscreteFunctions.isEmpty(this.correctionValue)) {
			if (getBeamProcess() == null) {
				return EMPTY_FUNCTION;
			}

			this.correctionValue = initializeZeroFunctionWithLengthEqualTo(this.targetValue);
		}

		return ensureValueDescriptor(this.correctionValue);
	}

	/**
	 * Zero function over the first and last x of the given function, e.g. points at x 0, 200 and
	 * 500 give (0,0),(500,0), and a single point at x 7 gives (7,0); an empty function falls back
	 * to the beam process length.
	 */
	private DiscreteFunction initializeZeroFunctionWithLengthEqualTo(DiscreteFunction function) {
		if (DiscreteFunctions.isEmpty(function)) {
			return createZeroFunction();
		}

		int size = function.size();
		double firstXCoord = function.getX(0);
		if (size == 1) {
			return ValueFactory.createFunction(new double[] { firstXCoord }, new double[] { 0.0 });
		}

		double lastXCoord = function.getX(size - 1);
		return ValueFactory.createFunction(new double[] { firstXCoord, lastXCoord }, new double[] { 0.0, 0.0 });
	}
}
