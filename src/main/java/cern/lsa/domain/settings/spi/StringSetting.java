/*
 * Defines a setting limited to STRING, ENUM or TEXT_DOCUMENT values, with the type checked once at
 * construction. A scalar of a different type is converted before it is stored as the target value.
 * For an enum setting, the enum type comes from the parameter's value descriptor, or from the
 * value's own descriptor when no parameter is set. Numbers are then resolved through valueOf with
 * the long, and other values with the string. Every other case becomes a plain string scalar.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.accsoft.commons.value.ValueFactory;
import cern.japc.EnumType;
import cern.japc.spi.value.simple.EnumValue;
import cern.lsa.domain.settings.Parameter;

public class StringSetting extends CorrectionMissingSetting {

    private static final long serialVersionUID = 1L;

    public StringSetting() {
        this(Type.STRING);
    }

    public StringSetting(final Type type) {
        // checkType runs inside the super call, so an unsupported type throws before the parent
        // constructor gets it.
        super(checkType(type));
    }

    private static Type checkType(final Type type) {
        if (type != Type.STRING && type != Type.ENUM && type != Type.TEXT_DOCUMENT) {
            throw new IllegalArgumentException("Incorrect value type for this setting type: '" + type + "'");
        }

        return type;
    }

    @Override
    public void setValue(final ImmutableScalar value) {
        ImmutableScalar valueToSet = value;
        // A null value skips conversion and is stored as null.
        if (valueToSet != null) {
            if (getValueType() != valueToSet.getType()) {
                valueToSet = convertToValidType(value);
            }
        }
        // setValue writes the target value, not a separate current value.
        super.setTargetValue(valueToSet);
    }

    private ImmutableScalar convertToValidType(final ImmutableScalar value) {
        // STRING and TEXT_DOCUMENT settings, and enum settings lacking a descriptor or enum type,
        // all fall through to a string scalar built from value.getString().
        if (getValueType() == Type.ENUM) {
            final ValueDescriptor descriptor = getValueDescriptor(value);
            final EnumType enumType = descriptor == null ? null : descriptor.getEnumType();

            if (enumType != null) {
                EnumValue enumValue = null;
                if (Type.isNumberType(value.getType())) {
                    enumValue = new EnumValue(enumType.valueOf(value.getLong()));
                } else {
                    enumValue = new EnumValue(enumType.valueOf(value.getString()));
                }

                // The result is typed ENUM and carries the same descriptor that provided the enum
                // type.
                return ValueFactory.createScalar(Type.ENUM, descriptor, enumValue);
            }
        }

        return ValueFactory.createScalar(value.getString());
    }

    private ValueDescriptor getValueDescriptor(final ImmutableScalar value) {
        final Parameter parameter = getParameter();
        return parameter == null ? value.getValueDescriptor() : parameter.getValueDescriptor();
    }

}
