/*
 * Creates SimpleParameterValue objects in two ways: by wrapping a scalar, an array, or a flat
 * array plus dimensions in a typed value class, or by building an empty value from a ValueType, a
 * SimpleDescriptor or a parameter's descriptor and then filling it through its setters. The
 * untyped Object entry points route by runtime type. Boxed primitives, String, enum items and
 * sets, and discrete functions are treated as scalars. Array2D is unpacked into a flat array plus
 * {rows, columns}, and Java arrays are routed by exact component type. Every typed overload that
 * takes a parameter funnels into one of two Object-based methods, and any unsupported input ends
 * in IllegalArgumentException. All methods are static and no state is kept between calls.
 */
package cern.japc.factory;

import cern.accsoft.commons.util.Assert;
import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.ImmutableParameter;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ValueDescriptor;
import cern.japc.ValueType;
import cern.japc.spi.value.SimpleParameterValueImpl;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.BooleanArrayValue;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.ByteArrayValue;
import cern.japc.spi.value.simple.ByteValue;
import cern.japc.spi.value.simple.DiscreteFunctionListValue;
import cern.japc.spi.value.simple.DiscreteFunctionValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.EnumArrayValue;
import cern.japc.spi.value.simple.EnumSetArrayValue;
import cern.japc.spi.value.simple.EnumSetValue;
import cern.japc.spi.value.simple.EnumValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.ShortArrayValue;
import cern.japc.spi.value.simple.ShortValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

public class SimpleParameterValueFactory {

	/**
	 * Each direct overload from here on maps one Java type onto one concrete value class without
	 * consulting any parameter or descriptor; the Object dispatcher below ends in one of these.
	 */
	public static SimpleParameterValue newValue(boolean value) {
		return new BooleanValue(value);
	}

	public static SimpleParameterValue newValue(byte value) {
		return new ByteValue(value);
	}

	public static SimpleParameterValue newValue(double value) {
		return new DoubleValue(value);
	}

	public static SimpleParameterValue newValue(float value) {
		return new FloatValue(value);
	}

	public static SimpleParameterValue newValue(int value) {
		return new IntValue(value);
	}

	public static SimpleParameterValue newValue(long value) {
		return new LongValue(value);
	}

	public static SimpleParameterValue newValue(short value) {
		return new ShortValue(value);
	}

	public static SimpleParameterValue newValue(String value) {
		return new StringValue(value);
	}

	public static SimpleParameterValue newValue(EnumItem value) {
		return new EnumValue(value);
	}

	public static SimpleParameterValue newValue(EnumItemSet value) {
		return new EnumSetValue(value);
	}

	public static SimpleParameterValue newValue(DiscreteFunction value) {
		return new DiscreteFunctionValue(value);
	}

	public static SimpleParameterValue newValue(DiscreteFunctionList value) {
		return new DiscreteFunctionListValue(value);
	}

	/**
	 * One-dimensional array variants; the array reference is passed to the value class as given.
	 */
	public static SimpleParameterValue newValue(boolean[] value) {
		return new BooleanArrayValue(value);
	}

	public static SimpleParameterValue newValue(byte[] value) {
		return new ByteArrayValue(value);
	}

	public static SimpleParameterValue newValue(double[] value) {
		return new DoubleArrayValue(value);
	}

	public static SimpleParameterValue newValue(float[] value) {
		return new FloatArrayValue(value);
	}

	public static SimpleParameterValue newValue(int[] value) {
		return new IntArrayValue(value);
	}

	public static SimpleParameterValue newValue(long[] value) {
		return new LongArrayValue(value);
	}

	public static SimpleParameterValue newValue(short[] value) {
		return new ShortArrayValue(value);
	}

	public static SimpleParameterValue newValue(String[] value) {
		return new StringArrayValue(value);
	}

	public static SimpleParameterValue newValue(EnumItem[] value) {
		return new EnumArrayValue(value);
	}

	public static SimpleParameterValue newValue(EnumItemSet[] value) {
		return new EnumSetArrayValue(value);
	}

	/**
	 * Flat-array-plus-dimensions variants, e.g. a 6-element array with {2, 3} for two rows of
	 * three; this factory does not compare the array length with the dimensions.
	 */
	public static SimpleParameterValue newValue(boolean[] value, int[] dimensions) {
		return new BooleanArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(byte[] value, int[] dimensions) {
		return new ByteArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(double[] value, int[] dimensions) {
		return new DoubleArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(float[] value, int[] dimensions) {
		return new FloatArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(int[] value, int[] dimensions) {
		return new IntArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(long[] value, int[] dimensions) {
		return new LongArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(short[] value, int[] dimensions) {
		return new ShortArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(String[] value, int[] dimensions) {
		return new StringArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(EnumItem[] value, int[] dimensions) {
		return new EnumArrayValue(value, dimensions);
	}

	public static SimpleParameterValue newValue(EnumItemSet[] value, int[] dimensions) {
		return new EnumSetArrayValue(value, dimensions);
	}

	// dispatches on the runtime type of the given value
	public static SimpleParameterValue newValue(Object value) {
		// Null is rejected up front; otherwise it would pass every instanceof test and fail later
		// at value.getClass() with a NullPointerException instead of an argument error.
		Assert.argNotNull(value, "value");
		// Each boxed value is unboxed before the call so the primitive overload is chosen at
		// compile time; passing the Integer itself would bind to this Object overload again and
		// recurse without end.
		if (value instanceof Integer) {
			return newValue(((Integer) value).intValue());
		} else if (value instanceof Double) {
			return newValue(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			return newValue(((Float) value).floatValue());
		} else if (value instanceof Long) {
			return newValue(((Long) value).longValue());
		} else if (value instanceof Boolean) {
			return newValue(((Boolean) value).booleanValue());
		} else if (value instanceof Byte) {
			return newValue(((Byte) value).byteValue());
		} else if (value instanceof Short) {
			return newValue(((Short) value).shortValue());
		} else if (value instanceof String) {
			// The casts on the reference types exist for overload selection only: without them the
			// call would resolve back to newValue(Object).
			return newValue((String) value);
		} else if (value instanceof EnumItem) {
			return newValue((EnumItem) value);
		} else if (value instanceof EnumItemSet) {
			return newValue((EnumItemSet) value);
		} else if (value instanceof DiscreteFunction) {
			return newValue((DiscreteFunction) value);
		} else if (value instanceof DiscreteFunctionList) {
			return newValue((DiscreteFunctionList) value);
		} else if (isArray2D(value)) {
			Array2D array2d = (Array2D) value;
			int[] dimensions = { array2d.getRowCount(), array2d.getColumnCount() };
			ValueType intCompType = array2d.getInternalComponentType();
			// If the internal component type is none of the ten listed, no branch returns.
			// Execution falls to the Java-array test, which an Array2D instance cannot pass, so
			// the method ends in the exception below.
			if (intCompType == ValueType.INT) {
				return newValue(array2d.getInts(), dimensions);
			} else if (intCompType == ValueType.DOUBLE) {
				return newValue(array2d.getDoubles(), dimensions);
			} else if (intCompType == ValueType.FLOAT) {
				return newValue(array2d.getFloats(), dimensions);
			} else if (intCompType == ValueType.LONG) {
				return newValue(array2d.getLongs(), dimensions);
			} else if (intCompType == ValueType.BOOLEAN) {
				return newValue(array2d.getBooleans(), dimensions);
			} else if (intCompType == ValueType.BYTE) {
				return newValue(array2d.getBytes(), dimensions);
			} else if (intCompType == ValueType.SHORT) {
				return newValue(array2d.getShorts(), dimensions);
			} else if (intCompType == ValueType.STRING) {
				return newValue(array2d.getStrings(), dimensions);
			} else if (intCompType == ValueType.ENUM) {
				return newValue(array2d.getEnumItems(), dimensions);
			} else if (intCompType == ValueType.ENUM_SET) {
				return newValue(array2d.getEnumItemSets(), dimensions);
			}
		}
		// Java arrays are matched by exact component class. An int[][] has component int[], an
		// Integer[] has component Integer, and an array created with a subtype of EnumItem as its
		// component has that subtype, so none of these match and all of them throw.
		Class<?> valueClass = value.getClass();
		if (valueClass.isArray()) {
			Class<?> compType = valueClass.getComponentType();
			if (compType == int.class) {
				return newValue((int[]) value);
			} else if (compType == double.class) {
				return newValue((double[]) value);
			} else if (compType == float.class) {
				return newValue((float[]) value);
			} else if (compType == long.class) {
				return newValue((long[]) value);
			} else if (compType == boolean.class) {
				return newValue((boolean[]) value);
			} else if (compType == byte.class) {
				return newValue((byte[]) value);
			} else if (compType == short.class) {
				return newValue((short[]) value);
			} else if (compType == String.class) {
				return newValue((String[]) value);
			} else if (compType == EnumItem.class) {
				return newValue((EnumItem[]) value);
			} else if (compType == EnumItemSet.class) {
				return newValue((EnumItemSet[]) value);
			}
		}
		// Reached for any non-null value that matched no scalar, Array2D or array case above.
		throw new IllegalArgumentException("unsupported type: " + value.getClass());
	}

	public static SimpleParameterValue newValue(Object value, int[] dimensions) {
		// A null value is rejected before dimensions are looked at.
		Assert.argNotNull(value, "value");
		// With no dimensions this behaves exactly like the single-argument dispatcher, so scalars
		// and Array2D are accepted in that case only.
		if (dimensions == null) {
			return newValue(value);
		}
		// Once dimensions are given, only one-dimensional Java arrays of the ten supported
		// component types are accepted. A scalar or an Array2D with dimensions falls through to
		// the exception.
		Class<?> valueClass = value.getClass();
		if (valueClass.isArray()) {
			Class<?> compType = valueClass.getComponentType();
			if (compType == int.class) {
				return newValue((int[]) value, dimensions);
			} else if (compType == double.class) {
				return newValue((double[]) value, dimensions);
			} else if (compType == float.class) {
				return newValue((float[]) value, dimensions);
			} else if (compType == long.class) {
				return newValue((long[]) value, dimensions);
			} else if (compType == boolean.class) {
				return newValue((boolean[]) value, dimensions);
			} else if (compType == byte.class) {
				return newValue((byte[]) value, dimensions);
			} else if (compType == short.class) {
				return newValue((short[]) value, dimensions);
			} else if (compType == String.class) {
				return newValue((String[]) value, dimensions);
			} else if (compType == EnumItem.class) {
				return newValue((EnumItem[]) value, dimensions);
			} else if (compType == EnumItemSet.class) {
				return newValue((EnumItemSet[]) value, dimensions);
			}
		}
		throw new IllegalArgumentException("unsupported type: " + value.getClass());
	}

	/**
	 * Produces an empty value of the requested type; the value content depends entirely on
	 * AbstractSimpleValue.newSimpleValue.
	 */
	public static SimpleParameterValue newValue(ValueType valueType) {
		return newAbstractSimpleValue(valueType);
	}

	/**
	 * The private helpers return the concrete AbstractSimpleValue rather than the interface, so
	 * the descriptor path can call initializeWithDescriptor on the result.
	 */
	private static AbstractSimpleValue newAbstractSimpleValue(ValueType valueType) {
		return AbstractSimpleValue.newSimpleValue(valueType);
	}

	/**
	 * Variant for value types that need an EnumType to interpret their items.
	 */
	public static SimpleParameterValue newValue(ValueType valueType, EnumType enumType) {
		return newAbstractSimpleValue(valueType, enumType);
	}

	private static AbstractSimpleValue newAbstractSimpleValue(ValueType valueType, EnumType enumType) {
		return AbstractSimpleValue.newSimpleValue(valueType, enumType);
	}

	/**
	 * Untyped value, used below whenever there is no descriptor to shape it.
	 */
	public static SimpleParameterValue newValue() {
		return new SimpleParameterValueImpl();
	}

	/**
	 * A null descriptor yields the untyped value. A descriptor whose getType() is not SIMPLE is
	 * rejected. Otherwise a value of the descriptor's ValueType is created, with its EnumType for
	 * enum-based types, and then initialized from the descriptor.
	 */
	public static SimpleParameterValue newValue(SimpleDescriptor simpleDescriptor) {
		if (simpleDescriptor == null) {
			return newValue();
		}
		if (simpleDescriptor.getType() != Type.SIMPLE) {
			throw new IllegalArgumentException(
					"SimpleDescriptor or no value descriptor expected, but found value descriptor of type "
							+ simpleDescriptor.getType());
		}
		ValueType valueType = simpleDescriptor.getValueType();
		AbstractSimpleValue simpleParameterValue;
		// Enum-based value types cannot be created without an EnumType, so a missing one fails the
		// assertion instead of producing a value that cannot hold items.
		if (ValueType.isEnumType(valueType)) {
			Assert.notNull(simpleDescriptor.getEnumType(), "enum descriptor missing enum type");
			simpleParameterValue = newAbstractSimpleValue(valueType, simpleDescriptor.getEnumType());
		} else {
			simpleParameterValue = newAbstractSimpleValue(valueType);
		}
		// Initialization comes after creation and before return, so callers only ever see a value
		// already configured by its descriptor.
		simpleParameterValue.initializeWithDescriptor(simpleDescriptor);
		return simpleParameterValue;
	}

	/**
	 * Three outcomes: no descriptor gives the untyped value, a SimpleDescriptor goes through the
	 * descriptor path, and any other descriptor class is rejected with an
	 * IllegalArgumentException.
	 */
	public static SimpleParameterValue newValue(ImmutableParameter parameter) {
		Assert.notNull(parameter, "parameter");
		ValueDescriptor valueDescriptor = parameter.getValueDescriptor();
		if (valueDescriptor == null) {
			return newValue();
		}
		if (valueDescriptor instanceof SimpleDescriptor) {
			return newValue((SimpleDescriptor) valueDescriptor);
		}
		throw new IllegalArgumentException(
				"Parameter is expected to have a SimpleDescriptor or no value descriptor, but has a value descriptor of class "
						+ valueDescriptor.getClass() + ". Does parameter indeed have simple values?");
	}

	////////////////////////////////////////////////////////////////////////////////
	// convenience methods
	////////////////////////////////////////////////////////////////////////////////

	public static SimpleParameterValue newValue(boolean value, ImmutableParameter parameter) {
		// Each primitive is boxed and cast to Object so the call binds to newValue(Object,
		// ImmutableParameter), which creates the value from the parameter and then dispatches on
		// the boxed type.
		return newValue((Object) Boolean.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(byte value, ImmutableParameter parameter) {
		return newValue((Object) Byte.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(double value, ImmutableParameter parameter) {
		return newValue((Object) Double.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(float value, ImmutableParameter parameter) {
		return newValue((Object) Float.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(int value, ImmutableParameter parameter) {
		return newValue((Object) Integer.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(long value, ImmutableParameter parameter) {
		return newValue((Object) Long.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(short value, ImmutableParameter parameter) {
		return newValue((Object) Short.valueOf(value), parameter);
	}

	public static SimpleParameterValue newValue(String value, ImmutableParameter parameter) {
		// For reference types the (Object) cast is what prevents self-recursion: without it, this
		// call would resolve to this same String overload.
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(EnumItem value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(EnumItemSet value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(DiscreteFunction value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(DiscreteFunctionList value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	/**
	 * Array overloads reach the generic array branch of the Object method, which calls the
	 * one-dimensional setter matching the component type.
	 */
	public static SimpleParameterValue newValue(boolean[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(byte[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(double[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(float[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(int[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(long[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(short[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(String[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(EnumItem[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(EnumItemSet[] value, ImmutableParameter parameter) {
		return newValue((Object) value, parameter);
	}

	public static SimpleParameterValue newValue(boolean[] value, int[] dimensions, ImmutableParameter parameter) {
		// Dimensioned overloads go to the three-argument Object method; passing null dimensions
		// there falls back to the one-dimensional path.
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(byte[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(double[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(float[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(int[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(long[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(short[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(String[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(EnumItem[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	public static SimpleParameterValue newValue(EnumItemSet[] value, int[] dimensions, ImmutableParameter parameter) {
		return newValue((Object) value, dimensions, parameter);
	}

	// creates a value from the parameter's descriptor and fills it according to the runtime type of the given value
	public static SimpleParameterValue newValue(Object value, ImmutableParameter parameter) {
		// The value is checked for null before the parameter is used. The empty value is then
		// built from the parameter, so descriptor errors appear before any unsupported-value
		// error.
		Assert.argNotNull(value, "value");
		SimpleParameterValue simpleValue = newValue(parameter);
		// Array2D has to be tested first because it is not a Java array and would otherwise reach
		// the scalar dispatcher and be rejected there. Whether a setter accepts input that differs
		// from the descriptor's value type is decided by the value object.
		if (isArray2D(value)) {
			return setArray2DValue((Array2D) value, simpleValue);
		} else if (isArray(value)) {
			return setArrayValue(value, simpleValue);
		}
		return setScalarValue(value, simpleValue);
	}

	private static boolean isArray2D(Object value) {
		return value instanceof Array2D;
	}

	/**
	 * Mirrors the Array2D branch of the single-argument dispatcher but fills an existing value
	 * through its 2D setters. Dimensions are {rowCount, columnCount}, and an unlisted internal
	 * component type throws here directly rather than falling through.
	 */
	private static SimpleParameterValue setArray2DValue(Array2D array2d, SimpleParameterValue simpleValue) {
		int[] dimensions = { array2d.getRowCount(), array2d.getColumnCount() };
		ValueType intCompType = array2d.getInternalComponentType();
		if (intCompType == ValueType.INT) {
			simpleValue.setInts2D(array2d.getInts(), dimensions);
		} else if (intCompType == ValueType.DOUBLE) {
			simpleValue.setDoubles2D(array2d.getDoubles(), dimensions);
		} else if (intCompType == ValueType.FLOAT) {
			simpleValue.setFloats2D(array2d.getFloats(), dimensions);
		} else if (intCompType == ValueType.LONG) {
			simpleValue.setLongs2D(array2d.getLongs(), dimensions);
		} else if (intCompType == ValueType.BOOLEAN) {
			simpleValue.setBooleans2D(array2d.getBooleans(), dimensions);
		} else if (intCompType == ValueType.BYTE) {
			simpleValue.setBytes2D(array2d.getBytes(), dimensions);
		} else if (intCompType == ValueType.SHORT) {
			simpleValue.setShorts2D(array2d.getShorts(), dimensions);
		} else if (intCompType == ValueType.STRING) {
			simpleValue.setStrings2D(array2d.getStrings(), dimensions);
		} else if (intCompType == ValueType.ENUM) {
			simpleValue.setEnumItems2D(array2d.getEnumItems(), dimensions);
		} else if (intCompType == ValueType.ENUM_SET) {
			simpleValue.setEnumItemSets2D(array2d.getEnumItemSets(), dimensions);
		} else {
			throw new IllegalArgumentException("unsupported 2D array component type: " + intCompType);
		}
		return simpleValue;
	}

	/**
	 * True for any Java array, including multi-dimensional and boxed-element arrays; setArrayValue
	 * then rejects the unsupported ones.
	 */
	private static boolean isArray(Object value) {
		return value.getClass().isArray();
	}

	/**
	 * Component types are compared by identity, so only the ten exact classes listed are accepted
	 * and every other array reaches the final exception.
	 */
	private static SimpleParameterValue setArrayValue(Object array, SimpleParameterValue simpleValue) {
		Class<?> valueClass = array.getClass();
		Class<?> compType = valueClass.getComponentType();
		if (compType == int.class) {
			simpleValue.setInts((int[]) array);
		} else if (compType == double.class) {
			simpleValue.setDoubles((double[]) array);
		} else if (compType == float.class) {
			simpleValue.setFloats((float[]) array);
		} else if (compType == long.class) {
			simpleValue.setLongs((long[]) array);
		} else if (compType == boolean.class) {
			simpleValue.setBooleans((boolean[]) array);
		} else if (compType == byte.class) {
			simpleValue.setBytes((byte[]) array);
		} else if (compType == short.class) {
			simpleValue.setShorts((short[]) array);
		} else if (compType == String.class) {
			simpleValue.setStrings((String[]) array);
		} else if (compType == EnumItem.class) {
			simpleValue.setEnumItems((EnumItem[]) array);
		} else if (compType == EnumItemSet.class) {
			simpleValue.setEnumItemSets((EnumItemSet[]) array);
		} else {
			throw new IllegalArgumentException("unsupported array component type: " + compType);
		}
		return simpleValue;
	}

	/**
	 * Boxed numbers and booleans are unboxed into the matching primitive setter, e.g. a Long 5
	 * calls setLong(5). The reference types pass through unchanged, and anything else throws with
	 * the value's class in the message.
	 */
	private static SimpleParameterValue setScalarValue(Object value, SimpleParameterValue simpleValue) {
		if (value instanceof Integer) {
			simpleValue.setInt(((Integer) value).intValue());
		} else if (value instanceof Double) {
			simpleValue.setDouble(((Double) value).doubleValue());
		} else if (value instanceof Float) {
			simpleValue.setFloat(((Float) value).floatValue());
		} else if (value instanceof Long) {
			simpleValue.setLong(((Long) value).longValue());
		} else if (value instanceof Boolean) {
			simpleValue.setBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof Byte) {
			simpleValue.setByte(((Byte) value).byteValue());
		} else if (value instanceof Short) {
			simpleValue.setShort(((Short) value).shortValue());
		} else if (value instanceof String) {
			simpleValue.setString((String) value);
		} else if (value instanceof EnumItem) {
			simpleValue.setEnumItem((EnumItem) value);
		} else if (value instanceof EnumItemSet) {
			simpleValue.setEnumItemSet((EnumItemSet) value);
		} else if (value instanceof DiscreteFunction) {
			simpleValue.setDiscreteFunction((DiscreteFunction) value);
		} else if (value instanceof DiscreteFunctionList) {
			simpleValue.setDiscreteFunctionList((DiscreteFunctionList) value);
		} else {
			throw new IllegalArgumentException("unsupported value type: " + value.getClass());
		}
		return simpleValue;
	}

	public static SimpleParameterValue newValue(Object value, int[] dimensions, ImmutableParameter parameter) {
		// The null check runs before the dimensions test, so a null value fails even when
		// dimensions are also null.
		Assert.argNotNull(value, "value");
		// Null dimensions route to the two-argument method, which also accepts scalars and
		// Array2D; non-null dimensions accept only flat Java arrays.
		if (dimensions == null) {
			return newValue(value, parameter);
		}
		// The value is created from the parameter before the input type is checked, so a parameter
		// with a non-simple descriptor fails first even when the value type is also unsupported.
		SimpleParameterValue simpleValue = newValue(parameter);
		if (isArray(value)) {
			return setArray2DValue(value, dimensions, simpleValue);
		}
		// Array2D, scalars and discrete functions land here when dimensions are supplied, because
		// the dimensions only make sense for flat arrays.
		throw new IllegalArgumentException("unsupported type for 2D array value creation: " + value.getClass());
	}

	/**
	 * Overload of the Array2D setter that takes the caller's flat array and dimensions as given.
	 * For example, a 6-element double[] with {2, 3} goes to setDoubles2D unchanged, and any check
	 * that the length equals the product of the dimensions is up to the value object.
	 */
	private static SimpleParameterValue setArray2DValue(Object value, int[] dimensions,
			SimpleParameterValue simpleValue) {
		Class<? extends Object> valueClass = value.getClass();
		Class<?> compType = valueClass.getComponentType();
		if (compType == int.class) {
			simpleValue.setInts2D((int[]) value, dimensions);
		} else if (compType == double.class) {
			simpleValue.setDoubles2D((double[]) value, dimensions);
		} else if (compType == float.class) {
			simpleValue.setFloats2D((float[]) value, dimensions);
		} else if (compType == long.class) {
			simpleValue.setLongs2D((long[]) value, dimensions);
		} else if (compType == boolean.class) {
			simpleValue.setBooleans2D((boolean[]) value, dimensions);
		} else if (compType == byte.class) {
			simpleValue.setBytes2D((byte[]) value, dimensions);
		} else if (compType == short.class) {
			simpleValue.setShorts2D((short[]) value, dimensions);
		} else if (compType == String.class) {
			simpleValue.setStrings2D((String[]) value, dimensions);
		} else if (compType == EnumItem.class) {
			simpleValue.setEnumItems2D((EnumItem[]) value, dimensions);
		} else if (compType == EnumItemSet.class) {
			simpleValue.setEnumItemSets2D((EnumItemSet[]) value, dimensions);
		} else {
			throw new IllegalArgumentException("unsupported 2D array component type: " + compType);
		}
		return simpleValue;
	}

}
