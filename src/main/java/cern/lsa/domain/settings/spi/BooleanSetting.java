package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;

/**
 * Implementation of the BooleanSetting interface.
 * 
 * 
 */
public class BooleanSetting extends CorrectionMissingSetting {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs the setting of {@link Type#BOOLEAN} type
	 */
	public BooleanSetting() {
		super(Type.BOOLEAN);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.spi.AbstractSetting#setValue(cern.accsoft.commons.value.ImmutableScalar)
	 */
	@Override
	public void setValue(ImmutableScalar value) {
		// A non-boolean value is converted by its own getBoolean, so the stored value is always
		// BOOLEAN or null.
		if ((value == null) || (value.getType() == Type.BOOLEAN)) {
			super.setTargetValue(value);
		} else {
			// try to convert the value type to the expected type
			super.setTargetValue(ValueFactory.createScalar(value.getBoolean()));
		}
	}

}
