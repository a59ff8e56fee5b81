package cern.japc;

/**
 * The type of the data held by a simple parameter value: a scalar, a one-dimensional array or a
 * two-dimensional array (stored flat) of one of the component types, or a function.
 */
public enum ValueType {
    UNDEFINED(null, 0),
    BOOLEAN(Boolean.TYPE, 0), BYTE(Byte.TYPE, 0), SHORT(Short.TYPE, 0), INT(Integer.TYPE, 0), LONG(Long.TYPE, 0),
    FLOAT(Float.TYPE, 0), DOUBLE(Double.TYPE, 0), STRING(String.class, 0), ENUM(EnumItem.class, 0),
    ENUM_SET(EnumItemSet.class, 0),
    DISCRETE_FUNCTION(DiscreteFunction.class, 0), DISCRETE_FUNCTION_LIST(DiscreteFunctionList.class, 0),
    BOOLEAN_ARRAY(Boolean.TYPE, 1), BYTE_ARRAY(Byte.TYPE, 1), SHORT_ARRAY(Short.TYPE, 1), INT_ARRAY(Integer.TYPE, 1),
    LONG_ARRAY(Long.TYPE, 1), FLOAT_ARRAY(Float.TYPE, 1), DOUBLE_ARRAY(Double.TYPE, 1), STRING_ARRAY(String.class, 1),
    ENUM_ARRAY(EnumItem.class, 1), ENUM_SET_ARRAY(EnumItemSet.class, 1),
    BOOLEAN_ARRAY_2D(Boolean.TYPE, 2), BYTE_ARRAY_2D(Byte.TYPE, 2), SHORT_ARRAY_2D(Short.TYPE, 2),
    INT_ARRAY_2D(Integer.TYPE, 2), LONG_ARRAY_2D(Long.TYPE, 2), FLOAT_ARRAY_2D(Float.TYPE, 2),
    DOUBLE_ARRAY_2D(Double.TYPE, 2), STRING_ARRAY_2D(String.class, 2), ENUM_ARRAY_2D(EnumItem.class, 2),
    ENUM_SET_ARRAY_2D(EnumItemSet.class, 2);

    private final Class<?> componentClass;
    private final int dimensions;

    ValueType(Class<?> componentClass, int dimensions) {
        this.componentClass = componentClass;
        this.dimensions = dimensions;
    }

    /** True for the single values: not arrays and not UNDEFINED. */
    public boolean isScalar() {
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
        return dimensions == 0 ? this : valueOf(name().substring(0, name().indexOf("_ARRAY")));
    }

    /** The one-dimensional array type of this type's component, or null where there is none. */
    public ValueType getArrayType() {
        return this == UNDEFINED || componentClass == DiscreteFunction.class || componentClass == DiscreteFunctionList.class
                ? null : valueOf(getComponentType().name() + "_ARRAY");
    }

    /** The Java class a value of this type is held in: int for INT, int[] for INT_ARRAY and INT_ARRAY_2D. */
    public Class<?> getJavaType() {
        if (componentClass == null || dimensions == 0) {
            return componentClass;
        }
        return java.lang.reflect.Array.newInstance(componentClass, 0).getClass();
    }

    /** True for the enumeration and enumeration set types, scalar or array. */
    public boolean isEnum() {
        ValueType c = getComponentType();
        return c == ENUM || c == ENUM_SET;
    }

    public static boolean isEnumType(ValueType valueType) {
        return valueType.isEnum();
    }
}
