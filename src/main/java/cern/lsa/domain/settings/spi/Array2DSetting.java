package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.SettingPartEnum;

/**
 * Implementation of the Array2DSetting interface.
 * 
 * 
 */
public class Array2DSetting extends CorrectionMissingSetting {

	private static final long serialVersionUID = 1L;

	/**
	 * @param type The value type of this setting. It must be a valid array2d type, otherwise
	 *            {@link IllegalArgumentException} is thrown.
	 */
	public Array2DSetting(Type type) {
		super(checkType(type));
	}

	/**
	 * Static so the type can be validated inside the super(...) call, before the superclass stores
	 * it.
	 */
	private static Type checkType(Type type) {
		if (Type.isScalarArray2DType(type)) {
			return type;
		}
		throw new IllegalArgumentException("Incorrect value type for this setting type: '" + type + "'");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.spi.AbstractSetting#setValue(cern.accsoft.commons.value.ImmutableScalar)
	 */
	@Override
	public void setValue(ImmutableScalar value) {
		// Null and values already of a 2D array type pass through; any other scalar is wrapped
		// into a 2D array.
		if ((value == null) || Type.isScalarArray2DType(value.getType())) {
			super.setTargetValue(value);
		} else {
			super.setTargetValue(ValueFactory.createScalarArray2D(value));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.spi.AbstractSetting#updateValueImpl(cern.accsoft.commons.value.ImmutableValue,
	 * cern.lsa.domain.settings.SettingPartEnum)
	 */
	@Override
	protected void updateValueImpl(ImmutableValue value, SettingPartEnum part) {
		// Only target-side parts update the value; correction parts are ignored because this
		// setting keeps no correction.
		if ((SettingPartEnum.TARGET == part) || (SettingPartEnum.VALUE == part)
				|| (SettingPartEnum.UPDATE_TARGET_NO_CORRECTION == part)) {
			setValue(ValueFactory.createScalarArray2D(value));
		}
	}

}
