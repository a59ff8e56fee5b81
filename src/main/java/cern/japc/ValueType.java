package cern.japc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type of the data held by a simple parameter value: a scalar, a one-dimensional array or a
 * two-dimensional array (stored flat) of one of the component types, or a function. Its string
 * form is the Java type name ("int", "short[]", "double[][]", "String"), which {@link #valueOf}
 * reads back, as does the constant's name.
 */
public final class ValueType implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These two must be declared before the constants: each constructor adds to them, and static
     * fields initialize in order, so maps declared later would still be null.
     */
    private static final List<ValueType> VALUES = new ArrayList<>();
    private static final Map<String, ValueType> BY_NAME = new HashMap<>();

    /**
     * UNDEFINED has no component class: its Java type is null and its string form is its name.
     */
    public static final ValueType UNDEFINED = new ValueType("UNDEFINED", null, 0);
    public static final ValueType BOOLEAN = new ValueType("BOOLEAN", Boolean.TYPE, 0);
    public static final ValueType BYTE = new ValueType("BYTE", Byte.TYPE, 0);
    public static final ValueType SHORT = new ValueType("SHORT", Short.TYPE, 0);
    public static final ValueType INT = new ValueType("INT", Integer.TYPE, 0);
    public static final ValueType LONG = new ValueType("LONG", Long.TYPE, 0);
    public static final ValueType FLOAT = new ValueType("FLOAT", Float.TYPE, 0);
    public static final ValueType DOUBLE = new ValueType("DOUBLE", Double.TYPE, 0);
    public static final ValueType STRING = new ValueType("STRING", String.class, 0);
    public static final ValueType ENUM = new ValueType("ENUM", EnumItem.class, 0);
    public static final ValueType ENUM_SET = new ValueType("ENUM_SET", EnumItemSet.class, 0);
    public static final ValueType DISCRETE_FUNCTION = new ValueType("DISCRETE_FUNCTION", DiscreteFunction.class, 0);
    public static final ValueType DISCRETE_FUNCTION_LIST = new ValueType("DISCRETE_FUNCTION_LIST", DiscreteFunctionList.class, 0);
    public static final ValueType BOOLEAN_ARRAY = new ValueType("BOOLEAN_ARRAY", Boolean.TYPE, 1);
    public static final ValueType BYTE_ARRAY = new ValueType("BYTE_ARRAY", Byte.TYPE, 1);
    public static final ValueType SHORT_ARRAY = new ValueType("SHORT_ARRAY", Short.TYPE, 1);
    public static final ValueType INT_ARRAY = new ValueType("INT_ARRAY", Integer.TYPE, 1);
    public static final ValueType LONG_ARRAY = new ValueType("LONG_ARRAY", Long.TYPE, 1);
    public static final ValueType FLOAT_ARRAY = new ValueType("FLOAT_ARRAY", Float.TYPE, 1);
    public static final ValueType DOUBLE_ARRAY = new ValueType("DOUBLE_ARRAY", Double.TYPE, 1);
    public static final ValueType STRING_ARRAY = new ValueType("STRING_ARRAY", String.class, 1);
    public static final ValueType ENUM_ARRAY = new ValueType("ENUM_ARRAY", EnumItem.class, 1);
    public static final ValueType ENUM_SET_ARRAY = new ValueType("ENUM_SET_ARRAY", EnumItemSet.class, 1);
    public static final ValueType BOOLEAN_ARRAY_2D = new ValueType("BOOLEAN_ARRAY_2D", Boolean.TYPE, 2);
    public static final ValueType BYTE_ARRAY_2D = new ValueType("BYTE_ARRAY_2D", Byte.TYPE, 2);
    public static final ValueType SHORT_ARRAY_2D = new ValueType("SHORT_ARRAY_2D", Short.TYPE, 2);
    public static final ValueType INT_ARRAY_2D = new ValueType("INT_ARRAY_2D", Integer.TYPE, 2);
    public static final ValueType LONG_ARRAY_2D = new ValueType("LONG_ARRAY_2D", Long.TYPE, 2);
    public static final ValueType FLOAT_ARRAY_2D = new ValueType("FLOAT_ARRAY_2D", Float.TYPE, 2);
    public static final ValueType DOUBLE_ARRAY_2D = new ValueType("DOUBLE_ARRAY_2D", Double.TYPE, 2);
    public static final ValueType STRING_ARRAY_2D = new ValueType("STRING_ARRAY_2D", String.class, 2);
    public static final ValueType ENUM_ARRAY_2D = new ValueType("ENUM_ARRAY_2D", EnumItem.class, 2);
    public static final ValueType ENUM_SET_ARRAY_2D = new ValueType("ENUM_SET_ARRAY_2D", EnumItemSet.class, 2);

    private final String name;
    /**
     * Only name is serialized; readResolve maps it back to the shared constant.
     */
    private final transient String typeName;
    private final transient Class<?> componentClass;
    private final transient int dimensions;

    private ValueType(String name, Class<?> componentClass, int dimensions) {
        this.name = name;
        this.componentClass = componentClass;
        this.dimensions = dimensions;
        // INT gives "int", INT_ARRAY "int[]", INT_ARRAY_2D "int[][]" and STRING "String".
        this.typeName = componentClass == null ? name : componentClass.getSimpleName() + "[]".repeat(dimensions);
        VALUES.add(this);
        // Both names share one map. Constant names are upper case with underscores and Java type
        // names are not, so the keys do not clash; UNDEFINED puts the same key twice.
        BY_NAME.put(name, this);
        BY_NAME.put(typeName, this);
    }

    /** All the types, in declaration order. */
    public static ValueType[] values() {
        // A new array on each call, so changing it leaves the list intact.
        return VALUES.toArray(new ValueType[0]);
    }

    /**
     * The type of the given Java type name ("short[]", "String", "int[][]") or constant name
     * ("SHORT_ARRAY").
     *
     * @throws IllegalArgumentException if no type has that name
     */
    public static ValueType valueOf(String name) {
        // Exact, case-sensitive match: "int[]" and "INT_ARRAY" work, "INT[]" does not.
        ValueType t = BY_NAME.get(name);
        if (t == null) {
            throw new IllegalArgumentException("No value type " + name);
        }
        return t;
    }

    /** The constant's name, e.g. SHORT_ARRAY. */
    public String name() {
        return name;
    }

    /** The Java type name, e.g. short[] for SHORT_ARRAY and int[][] for INT_ARRAY_2D. */
    @Override
    public String toString() {
        return typeName;
    }

    private Object readResolve() {
        // Keeps == comparisons valid after deserialization, since the transient fields arrive
        // empty.
        return valueOf(name);
    }

    /** True for the single values: not arrays and not UNDEFINED. */
    public boolean isScalar() {
        // UNDEFINED has dimension 0 but is not a scalar.
        return dimensions == 0 && this != UNDEFINED;
    }

    /** True for one- and two-dimensional arrays. */
    public boolean isArray() {
        return dimensions > 0;
    }

    public boolean isArray2d() {
        return dimensions == 2;
    }

    /** The scalar type of the elements: INT for INT, INT_ARRAY and INT_ARRAY_2D. */
    public ValueType getComponentType() {
        // Cuts the name at its first "_ARRAY": ENUM_SET_ARRAY_2D gives ENUM_SET. Every array
        // constant's name must contain "_ARRAY", or substring throws.
        return dimensions == 0 ? this : valueOf(name().substring(0, name().indexOf("_ARRAY")));
    }

    /** The Java class a value of this type is held in: int for INT, int[] for INT_ARRAY and INT_ARRAY_2D. */
    public Class<?> getJavaType() {
        if (componentClass == null || dimensions == 0) {
            return componentClass;
        }
        // One- and two-dimensional types both give the flat array class, since two-dimensional
        // values are stored flat; a fresh empty array is made on each call.
        return java.lang.reflect.Array.newInstance(componentClass, 0).getClass();
    }

    /** True for the enumeration and enumeration set types, scalar or array. */
    public boolean isEnum() {
        ValueType c = getComponentType();
        return c == ENUM || c == ENUM_SET;
    }

    public static boolean isEnumType(ValueType valueType) {
        // A null type throws NullPointerException.
        return valueType.isEnum();
    }
}
