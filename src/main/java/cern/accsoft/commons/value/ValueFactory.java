package cern.accsoft.commons.value;

import cern.accsoft.commons.value.spi.AbstractValue;
import cern.accsoft.commons.value.spi.PointImpl;
import cern.accsoft.commons.value.spi.ScalarArray2DImpl;
import cern.accsoft.commons.value.spi.ScalarArrayImpl;
import cern.accsoft.commons.value.spi.ScalarImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionArrayImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionListImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionPointImpl;
import cern.accsoft.commons.value.spi.function.DiscreteFunctionsArrayImpl;
import cern.accsoft.commons.value.spi.function.PolynomialImpl;
import cern.japc.EnumType;
import cern.japc.SimpleParameterValue;

import java.lang.reflect.Array;
import java.math.BigDecimal;

/**
 * Creates the values of this package. Objects given for a type are converted to that type first, so a String "1.5"
 * becomes a double for {@link Type#DOUBLE} and a double[] becomes an int[] for {@link Type#INT_ARRAY}.
 */
public final class ValueFactory {

	private ValueFactory() {
	}

	/* SCALARS */

	public static Scalar createScalar(double value) {
		return createScalar(Type.DOUBLE, value);
	}

	public static Scalar createScalar(boolean value) {
		return createScalar(Type.BOOLEAN, value);
	}

	public static Scalar createScalar(String value) {
		return createScalar(Type.STRING, value);
	}

	/**
	 * @param value a boxed number, a Boolean or a String; its class decides the type
	 */
	public static Scalar createScalar(Object value) {
		return createScalar(Type.getObjectType(value), value);
	}

	public static Scalar createScalar(long value, Type type) {
		// The long is boxed and then converted to the type, so 3 with DOUBLE becomes 3.0.
		return createScalar(type, (Object) value);
	}

	/**
	 * @param value the value; for {@link Type#ENUM} a name or a code is looked up in the descriptor's enumeration
	 */
	public static Scalar createScalar(Type type, ValueDescriptor descriptor, Object value) {
		// A null descriptor skips the enumeration lookup and is still set on the scalar.
		EnumType enumType = descriptor == null ? null : descriptor.getEnumType();
		// Only names and codes are looked up, and other objects pass on as they are. A Number goes
		// through longValue, so 2.7 looks up code 2.
		if (type == Type.ENUM && enumType != null && (value instanceof String || value instanceof Number)) {
			value = value instanceof String ? enumType.valueOf((String) value)
					: enumType.valueOf(((Number) value).longValue());
		}
		Scalar scalar = createScalar(type, value);
		scalar.setValueDescriptor(descriptor);
		return scalar;
	}

	/**
	 * @param value the value, converted to the type; a SimpleParameterValue is taken as it is
	 */
	public static Scalar createScalar(Type type, Object value) {
		// A SimpleParameterValue is wrapped without conversion, even for array types.
		if (value instanceof SimpleParameterValue) {
			return new ScalarImpl(type, (SimpleParameterValue) value);
		}
		// Array types return a ScalarArray, which is also a Scalar.
		if (type.isArray()) {
			return createScalarArray(value, type);
		}
		return new ScalarImpl(type, AbstractValue.createValue(type, convert(value, type)));
	}

	/* ARRAYS */

	/**
	 * @param value an array (primitive or of objects) or a single element
	 * @param type the array type, or the type of its elements
	 */
	public static ScalarArray createScalarArray(Object value, Type type) {
		Type arrayType = Type.convertToArrayType(type);
		return new ScalarArrayImpl(arrayType, AbstractValue.createValue(arrayType, convertArray(value, arrayType)));
	}

	/**
	 * @param values scalars, the type of the first one decides the type of the array (DOUBLE_ARRAY if empty)
	 */
	public static ScalarArray createScalarArray(ImmutableValue[] values) {
		// An empty input gives a DOUBLE array. Every element must be an ImmutableScalar or a
		// ClassCastException is thrown. Elements are converted to the first one's type, so INT 1
		// followed by DOUBLE 2.5 gives int values 1 and 2.
		Type type = values.length == 0 ? Type.DOUBLE : values[0].getType();
		Object[] objects = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			objects[i] = ((ImmutableScalar) values[i]).getObject();
		}
		return createScalarArray(objects, type);
	}

	/**
	 * A scalar array is returned as it is; a single scalar becomes an array with one element.
	 */
	public static ScalarArray createScalarArray(ImmutableValue value) {
		// Null comes back as null. A mutable array comes back as the same instance.
		if (value == null || value instanceof ScalarArray) {
			return (ScalarArray) value;
		}
		if (value instanceof ImmutableScalarArray) {
			return createScalarArray(((ImmutableScalarArray) value).getObject(), value.getType());
		}
		// A scalar of a non-scalar type falls through to the exception.
		if (value instanceof ImmutableScalar && value.getType().isScalar()) {
			return createScalarArray(((ImmutableScalar) value).getObject(), value.getType());
		}
		throw new IllegalArgumentException("Cannot convert " + value.getType() + " to a scalar array");
	}

	/**
	 * @param values a 1D array (primitive or of objects) in row order, or an Object[][] whose null cells count as 0
	 */
	public static ScalarArray2D createScalarArray2D(Object values, int rowCount, int columnCount) {
		// Flattening first lets an Object[][] be typed by its first cell. A null first cell has
		// become the Integer 0 by then, and that decides the type.
		Object flat = flatten(values, rowCount, columnCount);
		Type type = Type.DOUBLE;
		if (!(flat instanceof Object[])) {
			type = Type.getObjectType(flat);
		} else if (((Object[]) flat).length > 0) {
			type = Type.getObjectType(((Object[]) flat)[0]);
		}
		return createScalarArray2D(flat, rowCount, columnCount, type);
	}

	public static ScalarArray2D createScalarArray2D(Object values, int rowCount, int columnCount, Type type) {
		Type type2D = Type.convertToArray2DType(type);
		// The array starts empty, and setObjects2D then sets the content together with its columns
		// and rows.
		ScalarArray2D array = new ScalarArray2DImpl(type2D, AbstractValue.createValue(type2D));
		// The value may already be flat here. A 1D array passes through flatten unchanged, so
		// calling it twice is harmless.
		array.setObjects2D(convertArray(flatten(values, rowCount, columnCount), type2D), columnCount, rowCount);
		return array;
	}

	/**
	 * A 2D array is returned as it is; a 1D array becomes one row and a single scalar a 1x1 array.
	 */
	public static ScalarArray2D createScalarArray2D(ImmutableValue value) {
		// A mutable 2D array comes back as the same instance.
		if (value == null || value instanceof ScalarArray2D) {
			return (ScalarArray2D) value;
		}
		if (value instanceof ImmutableScalarArray2D) {
			ImmutableScalarArray2D array = (ImmutableScalarArray2D) value;
			return createScalarArray2D(array.getArray2D().getArray1D(), array.getRowCount(), array.getColumnCount(),
					value.getType());
		}
		// Anything createScalarArray rejects throws here. An array of 5 elements becomes 1 row by
		// 5 columns.
		ScalarArray array = createScalarArray(value);
		return createScalarArray2D(array.getObject(), 1, array.getLength(), array.getType());
	}

	/* FUNCTIONS */

	public static DiscreteFunction createFunction(double[] x, double[] y) {
		return new DiscreteFunctionArrayImpl(x, y);
	}

	/**
	 * @param lenient if true, consecutive equal x values are dropped, keeping the first point
	 */
	public static DiscreteFunction createFunction(double[] x, double[] y, boolean lenient) {
		return new DiscreteFunctionArrayImpl(x, y, lenient);
	}

	public static DiscreteFunction createFunction(double[] x, double[] y, ValueDescriptor descriptor) {
		DiscreteFunction function = createFunction(x, y);
		function.setValueDescriptor(descriptor);
		return function;
	}

	public static DiscreteFunction createFunction(ImmutablePoint[] points) {
		return new DiscreteFunctionPointImpl(points);
	}

	/**
	 * A function is returned as it is. A number becomes a constant: a function of one point whose x is NaN, which the
	 * binary operations apply to every point of the other operand.
	 */
	public static ImmutableDiscreteFunction createFunction(ImmutableValue value) {
		if (value == null || value instanceof ImmutableDiscreteFunction) {
			return (ImmutableDiscreteFunction) value;
		}
		// Only number-typed scalars become constants. The NaN x is what the binary operations test
		// to tell a constant from a function.
		if (value instanceof ImmutableScalar && Type.isNumberType(value.getType())) {
			DiscreteFunction constant = createFunction(new double[] { Double.NaN },
					new double[] { ((ImmutableScalar) value).getDouble() });
			constant.setValueDescriptor(value.getValueDescriptor());
			return constant;
		}
		throw new IllegalArgumentException("Cannot convert " + value.getType() + " to a function");
	}

	/**
	 * @param functions the functions of the list; none gives a list holding one empty function
	 */
	public static DiscreteFunctionList createDiscreteFunctionList(ImmutableDiscreteFunction... functions) {
		// Passing an explicit null array throws NullPointerException on its length.
		return functions.length == 0 ? new DiscreteFunctionListImpl() : new DiscreteFunctionListImpl(functions);
	}

	public static DiscreteFunctionList createDiscreteFunctionList(double[] x, double[] y, int[] stopPointsIndices) {
		return new DiscreteFunctionListImpl(x, y, stopPointsIndices);
	}

	public static DiscreteFunctionsArray createDiscreteFunctionsArray(ImmutableDiscreteFunction... functions) {
		return new DiscreteFunctionsArrayImpl(functions);
	}

	public static Point createPoint(double x, double y) {
		return new PointImpl(x, y);
	}

	/**
	 * @param coefficients the coefficients, the constant term first
	 */
	public static Polynomial createPolynomial(double... coefficients) {
		return new PolynomialImpl(coefficients);
	}

	/* CONVERSIONS */

	/**
	 * Converts a single value to the boxed class of a boolean, number or string type; other types keep the value.
	 */
	private static Object convert(Object value, Type type) {
		// A scalar is unwrapped, so its content is converted rather than the scalar object.
		if (value instanceof ImmutableScalar) {
			value = ((ImmutableScalar) value).getObject();
		}
		// Null stays null for every type.
		if (value == null) {
			return null;
		}
		switch (type) {
		case BOOLEAN:
			if (value instanceof Number) {
				// Any non-zero number is true, and NaN counts as non-zero, so it gives true as
				// well.
				return ((Number) value).doubleValue() != 0;
			}
			// Strings follow Boolean.valueOf. Only "true", in any case and after trimming, gives
			// true, while "1" and "yes" give false.
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		case STRING:
		case TEXT_DOCUMENT:
			return value.toString();
		case DOUBLE:
			// Narrowing happens after parsing. "1.9" becomes 1 as an INT, and Long 300 becomes 44
			// as a BYTE.
			return toNumber(value).doubleValue();
		case FLOAT:
			return toNumber(value).floatValue();
		case LONG:
			return toNumber(value).longValue();
		case INT:
			return toNumber(value).intValue();
		case SHORT:
			return toNumber(value).shortValue();
		case BYTE:
			return toNumber(value).byteValue();
		default:
			return value;
		}
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			// true counts as 1 and false as 0.
			return ((Boolean) value) ? 1 : 0;
		}
		// BigDecimal accepts "1e3" as 1000 but throws NumberFormatException for "NaN" or for text
		// that is not a number.
		return new BigDecimal(value.toString().trim());
	}

	/**
	 * Converts an array, or a single element, to the primitive (or String) array of the given array type; arrays of
	 * other element types are returned as they are.
	 */
	private static Object convertArray(Object value, Type arrayType) {
		// Enum arrays are returned unconverted.
		if (value == null || arrayType.isEnumeric()) {
			return value;
		}
		Type elementType = Type.convertToScalarType(arrayType);
		if (!Type.isNumberType(elementType) && elementType != Type.BOOLEAN && elementType != Type.STRING) {
			return value;
		}
		// A single element becomes an array of length 1.
		if (!value.getClass().isArray()) {
			value = new Object[] { value };
		}
		Class<?> componentType = elementType == Type.BOOLEAN ? boolean.class
				: elementType == Type.STRING ? String.class : primitiveClass(elementType);
		int length = Array.getLength(value);
		Object result = Array.newInstance(componentType, length);
		for (int i = 0; i < length; i++) {
			// A null element cannot be stored in a primitive array and makes Array.set throw
			// IllegalArgumentException.
			Array.set(result, i, convert(Array.get(value, i), elementType));
		}
		return result;
	}

	private static Class<?> primitiveClass(Type elementType) {
		switch (elementType) {
		case DOUBLE:
			return double.class;
		case FLOAT:
			return float.class;
		case LONG:
			return long.class;
		case INT:
			return int.class;
		case SHORT:
			return short.class;
		// BYTE reaches this default.
		default:
			return byte.class;
		}
	}

	/**
	 * A 1D array is returned as it is; an Object[][] is flattened in row order, its null cells becoming 0.
	 */
	private static Object flatten(Object values, int rowCount, int columnCount) {
		// A double[][] is not an Object[][], so it is returned unflattened.
		if (!(values instanceof Object[][])) {
			return values;
		}
		Object[][] matrix = (Object[][]) values;
		// The matrix needs at least rowCount rows of columnCount cells, or
		// ArrayIndexOutOfBoundsException is thrown. Extra cells are ignored. With 3 columns, row
		// 1, column 2 goes to index 5.
		Object[] flat = new Object[rowCount * columnCount];
		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				Object cell = matrix[row][column];
				// The 0 is an Integer, so it is converted like any other number.
				flat[row * columnCount + column] = cell == null ? 0 : cell;
			}
		}
		return flat;
	}
}
