/*
 * A setting whose only stored part is a target BoundedPolynomialSequence; getValue returns that
 * target and the correction is always null. Updates pass through updateValueImpl. Requests for a
 * correction part are logged and ignored, and a null value is logged and leaves the target
 * unchanged. Otherwise a sequence is stored directly, a number 2D array is converted into absolute
 * bounded polynomials, and any other type is rejected. Both setValue overloads pass the new value
 * through ensureValueDescriptor before storing it.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.BoundedPolynomialSequence;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.spi.function.BoundedPolynomialSequenceImpl;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the BoundedPolynomialSequenceSetting interface.
 * 
 * 
 */
public class BoundedPolynomialSequenceSetting extends AbstractSetting {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(BoundedPolynomialSequenceSetting.class);

	private BoundedPolynomialSequence targetValue;

	public BoundedPolynomialSequenceSetting() {
		super(Type.BOUNDED_POLYNOMIAL_SEQUENCE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.lsa.domain.settings.Setting#getValue()
	 */
	@Override
	public BoundedPolynomialSequence getValue() {
		return getTargetValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Setting#getTargetValue()
	 */
	@Override
	public BoundedPolynomialSequence getTargetValue() {
		return targetValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.Setting#getCorrectionValue()
	 */
	@Override
	public ImmutableValue getCorrectionValue() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cern.lsa.domain.settings.spi.AbstractSetting#updateValueImpl(cern.accsoft.commons.value.ImmutableValue,
	 * cern.lsa.domain.settings.SettingPartEnum)
	 */
	@Override
	protected void updateValueImpl(ImmutableValue value, SettingPartEnum part) {
		// Only CORRECTION and TARGET_AND_CORRECTION are skipped; any other part, such as VALUE or
		// TARGET, replaces the target.
		if ((SettingPartEnum.CORRECTION != part) && (SettingPartEnum.TARGET_AND_CORRECTION != part)) {
			if (value == null) {
				// The current target is kept rather than cleared when no value is given.
				LOGGER.info("updateValueImpl not handled because value is null");
			} else {
				if (value.getType() == Type.BOUNDED_POLYNOMIAL_SEQUENCE) {
					setValue((BoundedPolynomialSequence) value);
				} else if (Type.isNumberArray2DType(value.getType())) {
					// The cast assumes every value whose type is a number 2D array is a
					// ScalarArray2D.
					setValue((ScalarArray2D) value);
				} else {
					// For example, a plain scalar or 1D array type reaches this branch.
					throw new IllegalArgumentException("Unsupported value type: '" + value.getType() + "'. Expected "
							+ Type.BOUNDED_POLYNOMIAL_SEQUENCE);
				}
			}
		} else {
			LOGGER.info("updateValueImpl not handled because correction part is requested");
		}
	}

	public void setValue(BoundedPolynomialSequence value) {
		this.targetValue = (BoundedPolynomialSequence) ensureValueDescriptor(value);
	}

	public void setValue(ScalarArray2D value) {
		// The value must be non-null, since its 2D array is read immediately.
		double[][] doubleArray2D = value.getArray2D().getDoubleArray2D();
		// The raw 2D doubles are turned into a sequence of absolute bounded polynomials before
		// storing.
		BoundedPolynomialSequence bps = BoundedPolynomialSequenceImpl.createOfAbsoluteBoundedPolynomials(doubleArray2D);
		this.targetValue = (BoundedPolynomialSequence) ensureValueDescriptor(bps);
	}

	@Override
	protected void updateValueImpl(Setting sourceSetting) {
		// A null source is ignored and leaves the current target as it is.
		if (sourceSetting == null) {
			return;
		}
		// The source's value is applied as the VALUE part, so it passes the correction filter and
		// replaces the target.
		updateValueImpl(sourceSetting.getValue(), SettingPartEnum.VALUE);
	}

}
