package cern.accsoft.commons.value;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.Named;
import cern.japc.EnumType;
import cern.japc.ValueType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class represents all the possible types of values compatible with the JAPC Values.
 * </p>
 *
 */
public enum Type implements Named {

    /**
     * Represents first degree function
     */
    FUNCTION("FUNCTION"),

    /**
     * Represents point function
     */
    POINT("POINT"),

    /**
     * Represents expression based first degree function
     */
    EXPRESSION_BASED_FUNCTION("EXPRESSION_BASED_FUNCTION"),

    /**
     * Represents a list of first degree functions.
     */
    FUNCTION_LIST("FUNCTION_LIST"),

    /**
     * Represents an array of functions
     */
    FUNCTIONS_ARRAY("FUNCTIONS_ARRAY"),

    /**
     * Represents polynomial
     */
    POLYNOMIAL("POLYNOMIAL"),

    /**
     * Represents bounded polynomial
     */
    BOUNDED_POLYNOMIAL("BOUNDED_POLYNOMIAL"),

    /**
     * Represents bounded polynomial sequence
     */
    BOUNDED_POLYNOMIAL_SEQUENCE("BOUNDED_POLYNOMIAL_SEQUENCE"),

    /**
     * Represents boolean type
     */
    BOOLEAN("BOOLEAN"),

    /**
     * Represents byte type
     */
    BYTE("BYTE"),

    /**
     * Represents double
     */
    DOUBLE("DOUBLE"),

    /**
     * Represents float
     */
    FLOAT("FLOAT"),

    /**
     * Represents long
     */
    LONG("LONG"),

    /**
     * Represents int
     */
    INT("INT"),

    /**
     * Represents short
     */
    SHORT("SHORT"),

    /**
     * Represents string
     */
    STRING("STRING"),

    /**
     * Represents text document
     */
    TEXT_DOCUMENT("TEXT_DOCUMENT"),

    /**
     * Represents boolean array
     */
    BOOLEAN_ARRAY("BOOLEAN_ARRAY"),

    /**
     * Represents byte array
     */
    BYTE_ARRAY("BYTE_ARRAY"),

    /**
     * Represents double array
     */
    DOUBLE_ARRAY("DOUBLE_ARRAY"),

    /**
     * Represents float array
     */
    FLOAT_ARRAY("FLOAT_ARRAY"),

    /**
     * Represents int array
     */
    INT_ARRAY("INT_ARRAY"),

    /**
     * Represents long array
     */
    LONG_ARRAY("LONG_ARRAY"),

    /**
     * Represents short array
     */
    SHORT_ARRAY("SHORT_ARRAY"),

    /**
     * Represents string array
     */
    STRING_ARRAY("STRING_ARRAY"),

    /**
     * Represents boolean array 2d
     */
    BOOLEAN_ARRAY_2D("BOOLEAN_ARRAY_2D"),

    /**
     * Represents byte array 2d
     */
    BYTE_ARRAY_2D("BYTE_ARRAY_2D"),

    /**
     * Represents double array 2d
     */
    DOUBLE_ARRAY_2D("DOUBLE_ARRAY_2D"),

    /**
     * Represents float array 2d
     */
    FLOAT_ARRAY_2D("FLOAT_ARRAY_2D"),

    /**
     * Represents int array 2d
     */
    INT_ARRAY_2D("INT_ARRAY_2D"),

    /**
     * Represents long array 2d
     */
    LONG_ARRAY_2D("LONG_ARRAY_2D"),

    /**
     * Represents short array 2d
     */
    SHORT_ARRAY_2D("SHORT_ARRAY_2D"),

    /**
     * Represents string array 2d
     */
    STRING_ARRAY_2D("STRING_ARRAY_2D"),

    /**
     * Represents enum value
     */
    ENUM("ENUM"),

    /**
     * Represents enum array value
     */
    ENUM_ARRAY("ENUM_ARRAY"),

    /**
     * Represents enum array 2d
     */
    ENUM_ARRAY_2D("ENUM_ARRAY_2D"),

    /**
     * Represents enum set
     */
    ENUM_SET("ENUM_SET"),

    /**
     * Represents enum set array
     */
    ENUM_SET_ARRAY("ENUM_SET_ARRAY"),

    /**
     * Represents enum set array 2d
     */
    ENUM_SET_ARRAY_2D("ENUM_SET_ARRAY_2D"),

    /**
     * Represents undefined value
     */
    UNDEFINED("UNDEFINED");


    /**
     * These tables are filled once in the static block and only read afterwards. Hashtable rejects
     * null keys, so a null passed to the lookups built on these maps throws NullPointerException
     * before the unknown-type check is reached.
     */
    private static final Map<Type, Type> SCALAR_TYPES_MAP = new Hashtable<Type, Type>();
    private static final Map<Type, Type> ARRAY_TYPES_MAP = new Hashtable<Type, Type>();
    private static final Map<Type, Type> ARRAY2D_TYPES_MAP = new Hashtable<Type, Type>();
    private static final Map<Class<?>, Type> CLASS_2_TYPE_MAP = new Hashtable<Class<?>, Type>();

    private static final Set<Type> FUNCTION_TYPES = new HashSet<Type>();
    private static final Set<Type> BOOLEAN_TYPES = new HashSet<Type>();
    private static final Set<Type> STRING_TYPES = new HashSet<Type>();
    private static final Set<Type> ENUM_TYPES = new HashSet<Type>();
    private static final Set<Type> ENUM_SET_TYPES = new HashSet<Type>();
    private static final Set<Type> SCALAR_TYPES = new HashSet<Type>();
    private static final Set<Type> ARRAY_TYPES = new HashSet<Type>();
    private static final Set<Type> ARRAY2D_TYPES = new HashSet<Type>();


    /**
     * Assigned exactly once in the static block. It is a HashMap, which accepts a null lookup, so
     * valueOf reports null as an unknown type instead of failing inside the map.
     */
    private static final Map<ValueType, Type> VALUE_TYPE_2_TYPE;

    /*
     * fill some structures with data.
     */
    static {
        SCALAR_TYPES_MAP.put(BOOLEAN, BOOLEAN);
        SCALAR_TYPES_MAP.put(BYTE, BYTE);
        SCALAR_TYPES_MAP.put(DOUBLE, DOUBLE);
        SCALAR_TYPES_MAP.put(FLOAT, FLOAT);
        SCALAR_TYPES_MAP.put(INT, INT);
        SCALAR_TYPES_MAP.put(LONG, LONG);
        SCALAR_TYPES_MAP.put(SHORT, SHORT);
        SCALAR_TYPES_MAP.put(STRING, STRING);
        SCALAR_TYPES_MAP.put(TEXT_DOCUMENT, TEXT_DOCUMENT);
        SCALAR_TYPES_MAP.put(BOOLEAN_ARRAY, BOOLEAN);
        SCALAR_TYPES_MAP.put(BYTE_ARRAY, BYTE);
        SCALAR_TYPES_MAP.put(DOUBLE_ARRAY, DOUBLE);
        SCALAR_TYPES_MAP.put(FLOAT_ARRAY, FLOAT);
        SCALAR_TYPES_MAP.put(INT_ARRAY, INT);
        SCALAR_TYPES_MAP.put(LONG_ARRAY, LONG);
        SCALAR_TYPES_MAP.put(SHORT_ARRAY, SHORT);
        SCALAR_TYPES_MAP.put(STRING_ARRAY, STRING);
        SCALAR_TYPES_MAP.put(BOOLEAN_ARRAY_2D, BOOLEAN);
        SCALAR_TYPES_MAP.put(BYTE_ARRAY_2D, BYTE);
        SCALAR_TYPES_MAP.put(DOUBLE_ARRAY_2D, DOUBLE);
        SCALAR_TYPES_MAP.put(FLOAT_ARRAY_2D, FLOAT);
        SCALAR_TYPES_MAP.put(INT_ARRAY_2D, INT);
        SCALAR_TYPES_MAP.put(LONG_ARRAY_2D, LONG);
        SCALAR_TYPES_MAP.put(SHORT_ARRAY_2D, SHORT);
        SCALAR_TYPES_MAP.put(STRING_ARRAY_2D, STRING);
        SCALAR_TYPES_MAP.put(ENUM, ENUM);
        SCALAR_TYPES_MAP.put(ENUM_SET, ENUM_SET);

        ARRAY_TYPES_MAP.put(BOOLEAN, BOOLEAN_ARRAY);
        ARRAY_TYPES_MAP.put(BYTE, BYTE_ARRAY);
        ARRAY_TYPES_MAP.put(DOUBLE, DOUBLE_ARRAY);
        ARRAY_TYPES_MAP.put(FLOAT, FLOAT_ARRAY);
        ARRAY_TYPES_MAP.put(INT, INT_ARRAY);
        ARRAY_TYPES_MAP.put(LONG, LONG_ARRAY);
        ARRAY_TYPES_MAP.put(SHORT, SHORT_ARRAY);
        ARRAY_TYPES_MAP.put(STRING, STRING_ARRAY);
        ARRAY_TYPES_MAP.put(BOOLEAN_ARRAY_2D, BOOLEAN_ARRAY);
        ARRAY_TYPES_MAP.put(BYTE_ARRAY_2D, BYTE_ARRAY);
        ARRAY_TYPES_MAP.put(DOUBLE_ARRAY_2D, DOUBLE_ARRAY);
        ARRAY_TYPES_MAP.put(FLOAT_ARRAY_2D, FLOAT_ARRAY);
        ARRAY_TYPES_MAP.put(INT_ARRAY_2D, INT_ARRAY);
        ARRAY_TYPES_MAP.put(LONG_ARRAY_2D, LONG_ARRAY);
        ARRAY_TYPES_MAP.put(SHORT_ARRAY_2D, SHORT_ARRAY);
        ARRAY_TYPES_MAP.put(STRING_ARRAY_2D, STRING_ARRAY);

        ARRAY2D_TYPES_MAP.put(BOOLEAN, BOOLEAN_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(BYTE, BYTE_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(DOUBLE, DOUBLE_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(FLOAT, FLOAT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(INT, INT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(LONG, LONG_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(SHORT, SHORT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(STRING, STRING_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(BOOLEAN_ARRAY, BOOLEAN_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(BYTE_ARRAY, BYTE_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(DOUBLE_ARRAY, DOUBLE_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(FLOAT_ARRAY, FLOAT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(INT_ARRAY, INT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(LONG_ARRAY, LONG_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(SHORT_ARRAY, SHORT_ARRAY_2D);
        ARRAY2D_TYPES_MAP.put(STRING_ARRAY, STRING_ARRAY_2D);

        CLASS_2_TYPE_MAP.put(Boolean.class, BOOLEAN);
        CLASS_2_TYPE_MAP.put(Byte.class, BYTE);
        CLASS_2_TYPE_MAP.put(Double.class, DOUBLE);
        CLASS_2_TYPE_MAP.put(Float.class, FLOAT);
        CLASS_2_TYPE_MAP.put(Integer.class, INT);
        CLASS_2_TYPE_MAP.put(Long.class, LONG);
        CLASS_2_TYPE_MAP.put(Short.class, SHORT);
        CLASS_2_TYPE_MAP.put(String.class, STRING);
        CLASS_2_TYPE_MAP.put(Boolean[].class, BOOLEAN_ARRAY);
        CLASS_2_TYPE_MAP.put(Byte[].class, BYTE_ARRAY);
        CLASS_2_TYPE_MAP.put(Double[].class, DOUBLE_ARRAY);
        CLASS_2_TYPE_MAP.put(Float[].class, FLOAT_ARRAY);
        CLASS_2_TYPE_MAP.put(Integer[].class, INT_ARRAY);
        CLASS_2_TYPE_MAP.put(Long[].class, LONG_ARRAY);
        CLASS_2_TYPE_MAP.put(Short[].class, SHORT_ARRAY);
        CLASS_2_TYPE_MAP.put(String[].class, STRING_ARRAY);
        CLASS_2_TYPE_MAP.put(boolean[].class, BOOLEAN_ARRAY);
        CLASS_2_TYPE_MAP.put(byte[].class, BYTE_ARRAY);
        CLASS_2_TYPE_MAP.put(double[].class, DOUBLE_ARRAY);
        CLASS_2_TYPE_MAP.put(float[].class, FLOAT_ARRAY);
        CLASS_2_TYPE_MAP.put(int[].class, INT_ARRAY);
        CLASS_2_TYPE_MAP.put(long[].class, LONG_ARRAY);
        CLASS_2_TYPE_MAP.put(short[].class, SHORT_ARRAY);


        // This set is wider than the single-constant checks below: POINT and the polynomial types
        // count as functions but are neither function lists nor function arrays.
        FUNCTION_TYPES.addAll(Arrays.asList(FUNCTION, FUNCTION_LIST, POINT, EXPRESSION_BASED_FUNCTION, FUNCTIONS_ARRAY,
                POLYNOMIAL, BOUNDED_POLYNOMIAL, BOUNDED_POLYNOMIAL_SEQUENCE));
        BOOLEAN_TYPES.addAll(Arrays.asList(BOOLEAN, BOOLEAN_ARRAY, BOOLEAN_ARRAY_2D));
        STRING_TYPES.addAll(Arrays.asList(STRING, STRING_ARRAY, STRING_ARRAY_2D, TEXT_DOCUMENT));
        ENUM_TYPES.addAll(Arrays.asList(ENUM, ENUM_ARRAY, ENUM_ARRAY_2D));
        ENUM_SET_TYPES.addAll(Arrays.asList(ENUM_SET, ENUM_SET_ARRAY, ENUM_SET_ARRAY_2D));
        // ENUM, ENUM_SET and TEXT_DOCUMENT count as scalars. The function types and UNDEFINED
        // belong to none of the three rank sets.
        SCALAR_TYPES.addAll(Arrays.asList(BOOLEAN, BYTE, DOUBLE, FLOAT, INT, LONG, SHORT, STRING, ENUM, ENUM_SET,
                TEXT_DOCUMENT));
        ARRAY_TYPES.addAll(Arrays.asList(BOOLEAN_ARRAY, BYTE_ARRAY, DOUBLE_ARRAY, FLOAT_ARRAY, INT_ARRAY, LONG_ARRAY,
                SHORT_ARRAY, STRING_ARRAY, ENUM_ARRAY, ENUM_SET_ARRAY));
        ARRAY2D_TYPES.addAll(Arrays.asList(BOOLEAN_ARRAY_2D, BYTE_ARRAY_2D, DOUBLE_ARRAY_2D, FLOAT_ARRAY_2D,
                INT_ARRAY_2D, LONG_ARRAY_2D, SHORT_ARRAY_2D, STRING_ARRAY_2D, ENUM_ARRAY_2D, ENUM_SET_ARRAY_2D));

        /*
         * mapping from JAPC value types.
         */
        VALUE_TYPE_2_TYPE = new HashMap<ValueType, Type>();
        VALUE_TYPE_2_TYPE.put(ValueType.BOOLEAN, BOOLEAN);
        VALUE_TYPE_2_TYPE.put(ValueType.BOOLEAN_ARRAY, BOOLEAN_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.BOOLEAN_ARRAY_2D, BOOLEAN_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.BYTE, BYTE);
        VALUE_TYPE_2_TYPE.put(ValueType.BYTE_ARRAY, BYTE_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.BYTE_ARRAY_2D, BYTE_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.INT, INT);
        VALUE_TYPE_2_TYPE.put(ValueType.INT_ARRAY, INT_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.INT_ARRAY_2D, INT_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.LONG, LONG);
        VALUE_TYPE_2_TYPE.put(ValueType.LONG_ARRAY, LONG_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.LONG_ARRAY_2D, LONG_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.SHORT, SHORT);
        VALUE_TYPE_2_TYPE.put(ValueType.SHORT_ARRAY, SHORT_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.SHORT_ARRAY_2D, SHORT_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.STRING, STRING);
        VALUE_TYPE_2_TYPE.put(ValueType.STRING_ARRAY, STRING_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.STRING_ARRAY_2D, STRING_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.FLOAT, FLOAT);
        VALUE_TYPE_2_TYPE.put(ValueType.FLOAT_ARRAY, FLOAT_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.FLOAT_ARRAY_2D, FLOAT_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.DOUBLE, DOUBLE);
        VALUE_TYPE_2_TYPE.put(ValueType.DOUBLE_ARRAY, DOUBLE_ARRAY);
        VALUE_TYPE_2_TYPE.put(ValueType.DOUBLE_ARRAY_2D, DOUBLE_ARRAY_2D);
        VALUE_TYPE_2_TYPE.put(ValueType.ENUM, ENUM);
        VALUE_TYPE_2_TYPE.put(ValueType.ENUM_SET, ENUM_SET);
        // The JAPC discrete functions map onto FUNCTION and FUNCTION_LIST. No JAPC type in this
        // table leads to the other function types, to TEXT_DOCUMENT or to the enum array types.
        VALUE_TYPE_2_TYPE.put(ValueType.DISCRETE_FUNCTION, FUNCTION);
        VALUE_TYPE_2_TYPE.put(ValueType.DISCRETE_FUNCTION_LIST, FUNCTION_LIST);
    }


    private String typeString = null;

    /**
     * Enum constructors run before the static block above, so the lookup tables are still empty at
     * this point and must not be read from the constructor.
     */
    Type(String typeString) {
        this.typeString = typeString;
    }

    /**
     * @param t the type.
     * @return true if the type is a function type.
     */
    public static boolean isFunctionType(Type t) {
        // HashSet lookups return false for null, so the set-based checks accept null and answer
        // false.
        return FUNCTION_TYPES.contains(t);
    }

    public static boolean isFunctionListType(Type t) {
        // Only the exact constant matches, so FUNCTION itself is not a function list; null gives
        // false.
        return t == FUNCTION_LIST;
    }

    public static boolean isFunctionsArrayType(Type t) {
        return t == FUNCTIONS_ARRAY;
    }

    /**
     * @return true if this is a function type.
     */
    public boolean isFunction() {
        return isFunctionType(this);
    }

    public boolean isFunctionList() {
        return isFunctionListType(this);
    }

    public boolean isFunctionsArray() {
        return isFunctionsArrayType(this);
    }

    /**
     * @param t the type.
     * @return true if the type is a boolean type.
     */
    public static boolean isBooleanType(Type t) {
        return BOOLEAN_TYPES.contains(t);
    }

    /**
     * @param t the type.
     * @return true if the type is a string type.
     */
    public static boolean isStringType(Type t) {
        return STRING_TYPES.contains(t);
    }

    /**
     * @param t the type.
     * @return true if the type is a scalar.
     */
    public static boolean isScalarType(Type t) {
        return SCALAR_TYPES.contains(t);
    }

    /**
     * @return true if this is a scalar.
     */
    public boolean isScalar() {
        return isScalarType(this);
    }

    /**
     * @param t the type.
     * @return true if the type is an enumeration set.
     */
    public static boolean isEnumSetType(Type t) {
        return ENUM_SET_TYPES.contains(t);
    }

    public static boolean isEnumType(Type t) {
        return ENUM_TYPES.contains(t);
    }

    /**
     * @return true if this is an enumeration.
     */
    public boolean isEnum() {
        return isEnumType(this);
    }

    public boolean isEnumSet() {
        return isEnumSetType(this);
    }

    /**
     * @param t the type.
     * @return true if this is an enumeric.
     */
    public static boolean isEnumericType(Type t) {
        return isEnumType(t) || isEnumSetType(t);
    }

    /**
     * @return true if this is an enumeric.
     */
    public boolean isEnumeric() {
        return isEnumericType(this);
    }

    /**
     * @param t the type.
     * @return true if the provided value type is discrete (i.e. not a function ...).
     */
    public static boolean isDiscreteType(Type t) {
        // Enumeric and text types count as discrete because they sit in the scalar, array or 2D
        // sets. Function types and UNDEFINED are in none of them, so they are never discrete.
        return isScalarType(t) || isScalarArrayType(t) || isScalarArray2DType(t);
    }

    /**
     * @return true if this is a discrete type.
     */
    public boolean isDiscrete() {
        return isDiscreteType(this);
    }

    /**
     * @param t the type.
     * @return true if the type is an array type.
     */
    public static boolean isScalarArrayType(Type t) {
        return ARRAY_TYPES.contains(t);
    }

    /**
     * @return true if this is an array type.
     */
    public boolean isArray() {
        return isScalarArrayType(this);
    }

    /**
     * @param t the type.
     * @return true if the type is an array 2d type.
     */
    public static boolean isScalarArray2DType(Type t) {
        return ARRAY2D_TYPES.contains(t);
    }

    /**
     * @return true if this is an array 2d type.
     */
    public boolean isArray2D() {
        return isScalarArray2DType(this);
    }

    /**
     * Returns true if the provided type represents a scalar number (e.g. Double, Int, ...)
     *
     * @param valueType the type to test.
     * @return true if the type is a number
     */
    public static boolean isNumberType(Type valueType) {
        // Null is answered explicitly because switching on a null enum throws. BOOLEAN, STRING,
        // TEXT_DOCUMENT and the enumeric types are scalars but not numbers.
        if (valueType == null) {
            return false;
        }
        switch (valueType) {
            case DOUBLE:
            case FLOAT:
            case INT:
            case LONG:
            case SHORT:
            case BYTE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if the provided type represents an array of numbers (e.g. double-array, int-array)
     *
     * @param valueType the type to test.
     * @return true if the type is a number array.
     */
    public static boolean isNumberArrayType(Type valueType) {
        if (valueType == null) {
            return false;
        }
        switch (valueType) {
            case DOUBLE_ARRAY:
            case FLOAT_ARRAY:
            case INT_ARRAY:
            case LONG_ARRAY:
            case SHORT_ARRAY:
            case BYTE_ARRAY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if the provided type represents a 2d array of numbers (e.g. double-bi-array, int-bi-array)
     *
     * @param valueType the type to test.
     * @return true if the type is a number 2d array.
     */
    public static boolean isNumberArray2DType(Type valueType) {
        if (valueType == null) {
            return false;
        }
        switch (valueType) {
            case DOUBLE_ARRAY_2D:
            case FLOAT_ARRAY_2D:
            case INT_ARRAY_2D:
            case LONG_ARRAY_2D:
            case SHORT_ARRAY_2D:
            case BYTE_ARRAY_2D:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param type the type.
     * @return the provided array/scalar type as a scalar type.
     * @throws IllegalArgumentException if the provided type is not valid.
     */
    public static Type convertToScalarType(Type type) {
        // Array and 2D types collapse to their element type: INT_ARRAY_2D gives INT and
        // STRING_ARRAY gives STRING. Scalars map to themselves. Function types, UNDEFINED and the
        // enum array types have no entry and throw.
        Type scalarType = SCALAR_TYPES_MAP.get(type);
        if (scalarType == null) {
            throw new IllegalArgumentException("Unknown type: '" + type + "'");
        }
        return scalarType;
    }

    /**
     * @param object the value.
     * @return the provided object's type.
     * @throws IllegalArgumentException if the provided object is not valid.
     */
    public static Type getObjectType(final Object object) {
        // The lookup is by exact runtime class. Boxed and primitive 1D arrays both resolve, so
        // Integer[] and int[] give INT_ARRAY, while 2D arrays and any other class throw. A null
        // object throws NullPointerException from getClass().
        Type type = CLASS_2_TYPE_MAP.get(object.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unknown object type: '" + object + "'");
        }
        return type;
    }

    /**
     * @param t the type to convert.
     * @return the corresponding array type.
     * @throws IllegalArgumentException if the provided type is not valid.
     */
    public static Type convertToArrayType(Type t) {
        // Types already in ARRAY_TYPES come back unchanged, which is how ENUM_ARRAY and
        // ENUM_SET_ARRAY pass even though the map has no key for them.
        if (isScalarArrayType(t)) {
            return t;
        }
        // Scalars go up one rank and 2D types go down one, so DOUBLE and DOUBLE_ARRAY_2D both give
        // DOUBLE_ARRAY. ENUM, ENUM_SET and TEXT_DOCUMENT have no entry and throw.
        Type arrayType = ARRAY_TYPES_MAP.get(t);
        if (arrayType == null) {
            throw new IllegalArgumentException("Unknown type: '" + t + "'");
        }
        return arrayType;
    }

    /**
     * @param t the type to convert.
     * @return the corresponding 2d array type.
     * @throws IllegalArgumentException if the provided type is not valid.
     */
    public static Type convertToArray2DType(Type t) {
        // Types that are already 2D return unchanged, including the two enum 2D types, which the
        // map does not hold.
        if (isScalarArray2DType(t)) {
            return t;
        }
        // Scalars and 1D arrays both go to the 2D type, so LONG and LONG_ARRAY each give
        // LONG_ARRAY_2D.
        Type array2DType = ARRAY2D_TYPES_MAP.get(t);
        if (array2DType == null) {
            throw new IllegalArgumentException("Unknown type: '" + t + "'");
        }
        return array2DType;
    }

    /**
     * @param type         the type to change (maybe enumeric, maybe not).
     * @param enumeration the enumeration description.
     * @return The exact primitive type that corresponds to the enumeric type, or the provided value, if not enumeric.
     * @throws IllegalArgumentException if the provided value is null.
     */
    public static Type convertEnumTypeToPrimitiveType(Type type, EnumType enumeration) {
        // Enumeric types map onto the integer type whose width matches the enumeration's bit size,
        // keeping the same rank. For example, ENUM_SET_ARRAY with an INT bit size gives INT_ARRAY,
        // and ENUM_ARRAY_2D with a BYTE bit size gives BYTE_ARRAY_2D. Any bit size other than
        // BYTE, SHORT or INT falls to the LONG variant.
        Assert.argNotNull(type, "value type");

        // Non-enumeric types return here before the enumeration is checked, so a null enumeration
        // is accepted for them.
        if (!type.isEnumeric()) {
            return type;
        }

        // From here on the enumeration is required, because its bit size picks the result.
        Assert.argNotNull(enumeration, "EnumType");

        switch (type) {
            case ENUM:
            case ENUM_SET:
                switch (enumeration.getBitSize()) {
                    case BYTE:
                        return BYTE;
                    case SHORT:
                        return SHORT;
                    case INT:
                        return INT;
                    default:
                        return LONG;
                }
            case ENUM_ARRAY:
            case ENUM_SET_ARRAY:
                switch (enumeration.getBitSize()) {
                    case BYTE:
                        return BYTE_ARRAY;
                    case SHORT:
                        return SHORT_ARRAY;
                    case INT:
                        return INT_ARRAY;
                    default:
                        return LONG_ARRAY;
                }
            case ENUM_ARRAY_2D:
            case ENUM_SET_ARRAY_2D:
                switch (enumeration.getBitSize()) {
                    case BYTE:
                        return BYTE_ARRAY_2D;
                    case SHORT:
                        return SHORT_ARRAY_2D;
                    case INT:
                        return INT_ARRAY_2D;
                    default:
                        return LONG_ARRAY_2D;
                }
            default:
                return type;
        }
    }

    /**
     * @param t the type to test
     * @return True if the provided type is a floating point type.
     */
    public static boolean isFloatingType(final Type t) {
        // Unlike the set-based checks, a null type fails here with NullPointerException from the
        // switch. Of the function types only FUNCTION, FUNCTION_LIST and FUNCTIONS_ARRAY count as
        // floating; POINT, EXPRESSION_BASED_FUNCTION and the polynomial types do not.
        switch (t) {
            case DOUBLE:
            case FLOAT:
            case DOUBLE_ARRAY:
            case FLOAT_ARRAY:
            case DOUBLE_ARRAY_2D:
            case FLOAT_ARRAY_2D:
            case FUNCTION:
            case FUNCTION_LIST:
            case FUNCTIONS_ARRAY:
                return true;
            default:
                return false;
        }
    }

    /**
     * @param valueType the {@link ValueType} to convert.
     * @return the value type, as it is defined by this class ({@link Type})
     * @throws IllegalArgumentException if the provided parameter is invalid.
     */
    public static Type valueOf(final ValueType valueType) {
        // Only the JAPC types registered in the static block convert; any other value, and null,
        // throws IllegalArgumentException. This overload takes a ValueType and sits beside the
        // String valueOf that every enum has.
        Type t = VALUE_TYPE_2_TYPE.get(valueType);
        if (t != null) {
            return t;
        }
        throw new IllegalArgumentException("Unknown value type: '" + valueType + "'");
    }

    /**
     * @return the type's name.
     */
    public String getName() {
        // Returns the constant's name. Each constant's type string is spelled the same, so both
        // give the same text.
        return this.name();
    }

    private Object readResolve() {
        return valueOf(this.typeString);
    }

}
