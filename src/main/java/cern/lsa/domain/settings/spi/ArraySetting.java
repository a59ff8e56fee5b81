package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.lsa.domain.settings.SettingPartEnum;

/**
 * Setting holding a scalar array value.
 * 
 * 
 */
public class ArraySetting extends CorrectionMissingSetting {
	private static final long serialVersionUID = 1L;

	/**
	 * @param type The value type of this setting. It must be a valid array type, otherwise
	 *            {@link IllegalArgumentException} is thrown.
	 */
	public ArraySetting(Type type) {
		super(checkType(type));
	}

	private static Type checkType(Type type) {
		if (Type.isScalarArrayType(type)) {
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
		// Type must match exactly, not just be some array type; otherwise the raw object is
		// converted to this setting's own array type.
		if ((value == null) || (value.getType() == getValueType())) {
			super.setTargetValue(value);
		} else {
			// try to convert the value type to the expected type
			super.setTargetValue(ValueFactory.createScalarArray(value.getObject(), getValueType()));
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
		// Correction parts are dropped silently; only target-side parts reach setValue.
		if ((SettingPartEnum.TARGET == part) || (SettingPartEnum.VALUE == part)
				|| (SettingPartEnum.UPDATE_TARGET_NO_CORRECTION == part)) {
			// The value is first turned into a scalar array, then setValue may convert it again to
			// the configured element type.
			setValue(ValueFactory.createScalarArray(value));
		}
	}

}
