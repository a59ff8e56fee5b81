package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.settings.Setting;
import cern.lsa.domain.settings.SettingPartEnum;

/**
 * Setting class that ignores updates of the correction part and does not support setting a correction value.
 */
public abstract class CorrectionMissingSetting extends ScalarSetting {
    private static final long serialVersionUID = 1L;

    protected CorrectionMissingSetting(Type type) {
        super(type);
    }

    @Override
    protected void updateValueImpl(final ImmutableValue value, SettingPartEnum part) {

        // Correction updates, including the combined target-and-correction part, are dropped
        // silently, so no exception reaches the caller.
        if (SettingPartEnum.CORRECTION == part || SettingPartEnum.TARGET_AND_CORRECTION == part) {
            // do nothing, this setting has no correction
            return;
        }

        // A null value passes through and is given to setValue. Only non-scalar types are
        // rejected.
        if (value != null) {
            if (!value.getType().isScalar()) {
                throw new IllegalArgumentException(
                        "Unsupported value type: '" + value.getType() + "'. Expected a scalar type");
            }
        }
        setValue((ImmutableScalar) value);
    }

    @Override
    protected void updateValueImpl(final Setting sourceSetting) {
        // A null source leaves the value unchanged. Otherwise only the source's value is copied,
        // as a VALUE update.
        if (sourceSetting == null) {
            return;
        }
        updateValueImpl(sourceSetting.getValue(), SettingPartEnum.VALUE);
    }

    @Override
    public ImmutableValue getValue() {
        // Without a correction, the value is the same as the target value.
        return getTargetValue();
    }

    @Override
    public ImmutableValue getCorrectionValue() {
        return null;
    }

    @Override
    public void setCorrectionValue(ImmutableScalar scalar) {
        throw new UnsupportedOperationException("");
    }

    /**
     * Updates the setting value.
     *
     * @param value the value to set, it can be null
     */
    public abstract void setValue(ImmutableScalar value);

}
