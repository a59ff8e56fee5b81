/*
 * Wraps a single parameter value in a bean and provides validateReader, which checks a value
 * against a descriptor, first by type and then by length, throwing ParameterRuntimeException on
 * the first mismatch. The type check normally demands an exact match. For enum descriptors it also
 * accepts the plain integer type chosen by the enum's bit size, looked up in a table built once
 * when the class loads. MapValueBean uses the same static check for each named entry, and this
 * class's constructor uses it when a descriptor is given.
 */
package cern.japc.spi.beans;

import cern.accsoft.commons.util.value.Pair;
import cern.japc.EnumTypeBitSize;
import cern.japc.ParameterRuntimeException;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * A bean implementation for the {@link SimpleParameterValue}
 *
 */
public class SimpleValueBean extends ValueBeanImpl {

	private static final long serialVersionUID = 3978425814880368695L;

	public SimpleValueBean(SimpleParameterValue value, SimpleDescriptor descriptor) {
		super(value);
		// A null descriptor means no validation, which is what the one-argument constructor relies
		// on.
		if (descriptor != null) {
			validateReader(value, descriptor);
		}
	}

	public SimpleValueBean(SimpleParameterValue value) {
		this(value, null);
	}

	public SimpleValueBean(SimpleDescriptor descriptor) {
		super(new SimpleParameterValueImpl());
	}

	public SimpleValueBean() {
		super(new SimpleParameterValueImpl());
	}

	public static void validateReader(SimpleParameterValue value, SimpleDescriptor descriptor) {
		// Type is checked before length, so a value wrong in both reports only the type error.
		validateValueType(value, descriptor);
		validateValueLength(value, descriptor);
	}

	/**
	 * Keys pair an enum kind with the enum's bit size, and each value is the integer type allowed
	 * to carry it: scalar for scalar, array for array, 2D array for 2D array. The plain and set
	 * variants of each shape map to the same type.
	 */
	private static final Map<Pair<ValueType, EnumTypeBitSize>, ValueType> ACCEPTED_ENUM_REPRESENTATIONS = generateAcceptedEnumRepresentations();

	private static Map<Pair<ValueType, EnumTypeBitSize>, ValueType> generateAcceptedEnumRepresentations() {
		Map<Pair<ValueType, EnumTypeBitSize>, ValueType> acceptedEnumRepresentations = new HashMap<>();
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM, EnumTypeBitSize.BYTE), ValueType.BYTE);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET, EnumTypeBitSize.BYTE), ValueType.BYTE);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM, EnumTypeBitSize.SHORT), ValueType.SHORT);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET, EnumTypeBitSize.SHORT), ValueType.SHORT);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM, EnumTypeBitSize.INT), ValueType.INT);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET, EnumTypeBitSize.INT), ValueType.INT);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM, EnumTypeBitSize.LONG), ValueType.LONG);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET, EnumTypeBitSize.LONG), ValueType.LONG);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY, EnumTypeBitSize.BYTE), ValueType.BYTE_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY, EnumTypeBitSize.BYTE), ValueType.BYTE_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY, EnumTypeBitSize.SHORT), ValueType.SHORT_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY, EnumTypeBitSize.SHORT), ValueType.SHORT_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY, EnumTypeBitSize.INT), ValueType.INT_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY, EnumTypeBitSize.INT), ValueType.INT_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY, EnumTypeBitSize.LONG), ValueType.LONG_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY, EnumTypeBitSize.LONG), ValueType.LONG_ARRAY);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY_2D, EnumTypeBitSize.BYTE), ValueType.BYTE_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY_2D, EnumTypeBitSize.BYTE), ValueType.BYTE_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY_2D, EnumTypeBitSize.SHORT), ValueType.SHORT_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY_2D, EnumTypeBitSize.SHORT), ValueType.SHORT_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY_2D, EnumTypeBitSize.INT), ValueType.INT_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY_2D, EnumTypeBitSize.INT), ValueType.INT_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_ARRAY_2D, EnumTypeBitSize.LONG), ValueType.LONG_ARRAY_2D);
		acceptedEnumRepresentations.put(new Pair<>(ValueType.ENUM_SET_ARRAY_2D, EnumTypeBitSize.LONG), ValueType.LONG_ARRAY_2D);
		return acceptedEnumRepresentations;
	}

	private static void validateValueType(SimpleParameterValue value, SimpleDescriptor descriptor) {
		ValueType descriptorValueType = descriptor.getValueType();
		ValueType valueValueType = value.getValueType();
		// Example: a descriptor of type ENUM_SET whose enum has bit size INT accepts a value of
		// type INT here. A value of type ENUM_SET misses this shortcut but still passes the exact
		// comparison below.
		if (descriptorValueType.isEnum()) {
			EnumTypeBitSize enumTypeBitSize = descriptor.getEnumType().getBitSize();
			// A pair with no table entry yields null, which never equals the value type, so
			// control falls through to the exact comparison.
			if (valueValueType.equals(getAcceptedEnumRepresentation(descriptorValueType, enumTypeBitSize))) {
				return;
			}
		}

		if (!valueValueType.equals(descriptorValueType)) {
			throw new ParameterRuntimeException("Validation failed because the type of the reader (" + valueValueType + ") differs from the type of the descriptor (" + descriptorValueType + ")");
		}
	}

	private static ValueType getAcceptedEnumRepresentation(ValueType descriptorValueType, EnumTypeBitSize enumTypeBitSize) {
		return ACCEPTED_ENUM_REPRESENTATIONS.get(new Pair<>(descriptorValueType, enumTypeBitSize));
	}

	private static void validateValueLength(SimpleParameterValue value, SimpleDescriptor descriptor) {
		// Equal or shorter values pass and only longer ones fail: a value length of 3 against a
		// descriptor length of 5 passes, while 6 against 5 throws.
		if (value.getLength() > descriptor.getLength()) {
			throw new ParameterRuntimeException("Validation failed because the length of the value in the reader (" + value.getLength() + ") is greater than the length of the value in the descriptor (" + descriptor.getLength() + ")");
		}
	}

	/**
	 * Narrows the inherited setter to simple values; the base class keeps the mutability state.
	 */
	public void setParameterValue(SimpleParameterValue value) {
		super.setParameterValue(value);
	}

	/**
	 * The cast relies on the held value having come in through this class's typed constructors or
	 * setter.
	 */
	protected final SimpleParameterValue getTypedValue() {
		return (SimpleParameterValue) getParameterValue();
	}

}
