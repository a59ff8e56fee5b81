/*
 * Stores a simple value as either one boxed scalar or one flat array, with optional row and column
 * counts, and tracks its type, unit, limits, status and enumeration. Every whole-value setter goes
 * through store, which checks mutability and shape, converts each element to the held Java type
 * and fixes the resulting value type. Element setters only convert into the existing array. Array
 * getters and clone build new converted arrays, so those results never share storage with the
 * value. The enumeration is taken from a descriptor or from the first enumeration item stored, and
 * is used when values are converted to items.
 */
package cern.japc.spi.value.simple;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueStatus;
import cern.japc.Type;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;
import cern.japc.spi.value.core.ParameterValueImpl;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the simple values. The value is held as a boxed scalar, or as a flat array (with its row
 * and column counts when two-dimensional), in the Java type of its {@link ValueType}. Getters convert
 * the held value to the requested type and setters convert the given value to the held type, through
 * {@link ValueConverter}. A value of type UNDEFINED takes the type of the first value set into it.
 */
public abstract class AbstractSimpleValue extends ParameterValueImpl implements SimpleParameterValue {
    private static final long serialVersionUID = 1L;

    /**
     * UNDEFINED until the first value is stored; after that store sets it on every call from the
     * held component type and the shape stored.
     */
    private ValueType valueType;
    /**
     * Null when nothing is stored; otherwise a scalar of the component's Java type or an array of
     * that type.
     */
    private Object value;
    /**
     * Null for scalars and one-dimensional arrays; {rows, columns} for a two-dimensional array,
     * whose elements are held flat in value.
     */
    private int[] dimensions;
    /**
     * Known from a descriptor, from newSimpleValue, or from the first enumeration item or item set
     * stored; needed to turn numbers or strings into items.
     */
    private EnumType enumType;
    private SimpleValueStatus valueStatus;
    private String unit;
    /**
     * NaN until a descriptor or setter gives a limit.
     */
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;
    private String xUnit;
    private double xMinValue = Double.NaN;
    private double xMaxValue = Double.NaN;
    private String yUnit;
    private double yMinValue = Double.NaN;
    private double yMaxValue = Double.NaN;

    protected AbstractSimpleValue(ValueType valueType, Object value) {
        this(valueType, value, null);
    }

    protected AbstractSimpleValue(ValueType valueType, Object value, int[] dimensions) {
        super(Type.SIMPLE);
        this.valueType = valueType;
        // A null value stores nothing, so the value starts empty with the type given.
        if (value != null) {
            // The type's component is passed as the source type, which matters only while the
            // value type is UNDEFINED.
            store(valueType.getComponentType(), value, dimensions);
        }
    }

    /** An empty value of the given type. */
    public static AbstractSimpleValue newSimpleValue(ValueType valueType) {
        return newSimpleValue(valueType, null);
    }

    /** An empty value of the given type; enumeration values use the given enumeration. */
    public static AbstractSimpleValue newSimpleValue(ValueType valueType, EnumType enumType) {
        AbstractSimpleValue v;
        // UNDEFINED and any type not listed here reach the default case and throw
        // ValueConversionException.
        switch (valueType.name()) {
            case "BOOLEAN": v = new BooleanValue(); break;
            case "BYTE": v = new ByteValue(); break;
            case "SHORT": v = new ShortValue(); break;
            case "INT": v = new IntValue(); break;
            case "LONG": v = new LongValue(); break;
            case "FLOAT": v = new FloatValue(); break;
            case "DOUBLE": v = new DoubleValue(); break;
            case "STRING": v = new StringValue(); break;
            case "ENUM": v = new EnumValue(); break;
            case "ENUM_SET": v = new EnumSetValue(); break;
            case "DISCRETE_FUNCTION": v = new DiscreteFunctionValue(); break;
            case "DISCRETE_FUNCTION_LIST": v = new DiscreteFunctionListValue(); break;
            // The one- and two-dimensional forms share a class; lines below turn it into the
            // two-dimensional form.
            case "BOOLEAN_ARRAY": case "BOOLEAN_ARRAY_2D": v = new BooleanArrayValue(); break;
            case "BYTE_ARRAY": case "BYTE_ARRAY_2D": v = new ByteArrayValue(); break;
            case "SHORT_ARRAY": case "SHORT_ARRAY_2D": v = new ShortArrayValue(); break;
            case "INT_ARRAY": case "INT_ARRAY_2D": v = new IntArrayValue(); break;
            case "LONG_ARRAY": case "LONG_ARRAY_2D": v = new LongArrayValue(); break;
            case "FLOAT_ARRAY": case "FLOAT_ARRAY_2D": v = new FloatArrayValue(); break;
            case "DOUBLE_ARRAY": case "DOUBLE_ARRAY_2D": v = new DoubleArrayValue(); break;
            case "STRING_ARRAY": case "STRING_ARRAY_2D": v = new StringArrayValue(); break;
            case "ENUM_ARRAY": case "ENUM_ARRAY_2D": v = new EnumArrayValue(); break;
            case "ENUM_SET_ARRAY": case "ENUM_SET_ARRAY_2D": v = new EnumSetArrayValue(); break;
            default: throw new ValueConversionException("Cannot create a value of type " + valueType);
        }
        if (valueType.isArray2d()) {
            // A two-dimensional type starts as an empty array with 0 by 0 dimensions, so its row
            // and column counts read 0 instead of failing as unset.
            v.value = Array.newInstance(valueType.getComponentType().getJavaType(), 0);
            v.dimensions = new int[] { 0, 0 };
            v.valueType = valueType;
        }
        // Assigned even when null; store can still pick up an enumeration later from the first
        // item stored.
        v.enumType = enumType;
        return v;
    }

    /** Takes the unit, limits and enumeration that the descriptor gives. */
    public void initializeWithDescriptor(SimpleDescriptor descriptor) {
        setDescriptor(descriptor);
        // Unit and limits are replaced whatever the descriptor gives, including null and NaN.
        unit = descriptor.getUnit();
        minValue = descriptor.getMinValue();
        maxValue = descriptor.getMaxValue();
        xUnit = descriptor.getXUnit();
        xMinValue = descriptor.getXMinValue();
        xMaxValue = descriptor.getXMaxValue();
        yUnit = descriptor.getYUnit();
        yMinValue = descriptor.getYMinValue();
        yMaxValue = descriptor.getYMaxValue();
        // Only a non-null enumeration replaces the current one, so one learned from stored items
        // survives a descriptor without an enumeration.
        if (descriptor.getEnumType() != null) {
            enumType = descriptor.getEnumType();
        }
    }

    // ---- storage and conversion

    /** Converts and stores a scalar, a flat array, or (with dimensions) a two-dimensional array. */
    private void store(ValueType srcComponent, Object src, int[] dims) {
        // Checked first, so an immutable value is rejected before any field is touched.
        checkMutable();
        boolean srcArray = src != null && src.getClass().isArray();
        // An empty array gives no first element, so no enumeration is learned from it.
        Object first = srcArray ? (Array.getLength(src) > 0 ? Array.get(src, 0) : null) : src;
        if (first instanceof EnumItem) {
            noteEnumType(((EnumItem) first).getEnumType());
        } else if (first instanceof EnumItemSet) {
            noteEnumType(((EnumItemSet) first).getEnumType());
        }
        if (dims != null) {
            // The product must equal the element count. Example: {2, 3} needs 6 elements; 5
            // elements throw ValueConversionException.
            if (dims.length != 2 || dims[0] * dims[1] != Array.getLength(src)) {
                throw new ValueConversionException("Dimensions " + Arrays.toString(dims) + " do not match "
                        + Array.getLength(src) + " elements");
            }
        }
        // A typed value keeps its own component whatever the caller passes. Example: setInts on a
        // DOUBLE_ARRAY value stores each int converted to the DOUBLE Java type.
        ValueType component = valueType == ValueType.UNDEFINED ? srcComponent : valueType.getComponentType();
        // A scalar cannot replace an array or an array a scalar; an UNDEFINED value accepts
        // either.
        if (valueType != ValueType.UNDEFINED && valueType.isArray() != srcArray) {
            throw new ValueConversionException("Cannot set " + (srcArray ? "an array" : "a scalar") + " into a value of type "
                    + valueType);
        }
        if (!srcArray) {
            // A null scalar, as from setString(null), empties the value; scalar getters then throw
            // "not set".
            value = src == null ? null : ValueConverter.convert(src, component.getJavaType(), this);
            valueType = component;
            // Storing a scalar drops any earlier dimensions.
            dimensions = null;
            return;
        }
        Class<?> target = component.getJavaType();
        int n = Array.getLength(src);
        // A new array is always built, so later changes to the caller's array do not reach this
        // value.
        Object converted = Array.newInstance(target, n);
        for (int i = 0; i < n; i++) {
            Array.set(converted, i, ValueConverter.convert(Array.get(src, i), target, this));
        }
        value = converted;
        // The dimensions are cloned for the same reason as the elements.
        dimensions = dims == null ? null : dims.clone();
        // The type is rebuilt from the shape of this call. Example: an INT_ARRAY_2D value given
        // setInts(new int[] {1, 2, 3}) becomes INT_ARRAY with no dimensions; setInts2D with {1, 3}
        // would keep INT_ARRAY_2D.
        valueType = ValueType.valueOf(component.name() + (dims == null ? "_ARRAY" : "_ARRAY_2D"));
    }

    /**
     * Used by every scalar getter, so asking an array or an empty value for a scalar throws
     * ValueConversionException.
     */
    private Object scalar() {
        if (valueType.isArray()) {
            throw new ValueConversionException("The value of type " + valueType + " is an array");
        }
        if (value == null) {
            throw new ValueConversionException("The value of type " + valueType + " is not set");
        }
        return value;
    }

    private Object array() {
        // An empty array passes; only a missing value or a scalar type is rejected.
        if (value == null || !valueType.isArray()) {
            throw new ValueConversionException("The value of type " + valueType + " is not an array");
        }
        return value;
    }

    /**
     * Copies and converts a slice. Example: getInts(2, 3) on five elements converts elements 2, 3
     * and 4; a slice past the end makes Array.get throw ArrayIndexOutOfBoundsException.
     */
    private Object arrayAs(Class<?> type, int start, int length) {
        Object src = array();
        Object result = Array.newInstance(type, length);
        for (int i = 0; i < length; i++) {
            Array.set(result, i, ValueConverter.convert(Array.get(src, start + i), type, this));
        }
        return result;
    }

    private Object arrayAs(Class<?> type) {
        // Every array getter gets a new array, so callers may change it without changing this
        // value.
        return arrayAs(type, 0, Array.getLength(array()));
    }

    private Object element(int index) {
        // The index is into the flat array, also for two-dimensional values.
        return Array.get(array(), index);
    }

    private void setElement(int index, Object v) {
        checkMutable();
        Object a = array();
        // Converts to the held array's element class and keeps the value type. Example: setInt(0,
        // 7) on a DOUBLE_ARRAY stores 7 converted to double.
        Array.set(a, index, ValueConverter.convert(v, a.getClass().getComponentType(), this));
    }

    EnumItem toEnumItem(Object v) {
        if (enumType == null) {
            throw new ValueConversionException("No enumeration type known to convert " + v);
        }
        // A String goes to the enumeration's valueOf(String); anything else is first converted to
        // a long and looked up with valueOf(long).
        EnumItem item = v instanceof String ? enumType.valueOf((String) v) : enumType.valueOf(ValueConverter.convertToLong(v));
        if (item == null) {
            throw new ValueConversionException("No item " + v + " in enumeration " + enumType.getName());
        }
        return item;
    }

    EnumItemSet toEnumItemSet(long bits) {
        if (enumType == null) {
            throw new ValueConversionException("No enumeration type known to convert " + bits);
        }
        // ItemSet decodes the mask and throws if bits remain that no item covers.
        return new ItemSet(enumType, bits);
    }

    private void noteEnumType(EnumType type) {
        // The first enumeration learned wins; later items of another enumeration do not replace
        // it.
        if (enumType == null) {
            enumType = type;
        }
    }

    // ---- description

    @Override
    public ValueType getValueType() {
        return valueType;
    }

    @Override
    public int getLength() {
        // -1 for scalars and empty values; for a two-dimensional array it is the total element
        // count, rows times columns.
        return value != null && valueType.isArray() ? Array.getLength(value) : -1;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    @Override
    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String getXUnit() {
        return xUnit;
    }

    public void setXUnit(String xUnit) {
        this.xUnit = xUnit;
    }

    @Override
    public double getXMinValue() {
        return xMinValue;
    }

    public void setXMinValue(double xMinValue) {
        this.xMinValue = xMinValue;
    }

    @Override
    public double getXMaxValue() {
        return xMaxValue;
    }

    public void setXMaxValue(double xMaxValue) {
        this.xMaxValue = xMaxValue;
    }

    @Override
    public String getYUnit() {
        return yUnit;
    }

    @Override
    public double getYMinValue() {
        return yMinValue;
    }

    @Override
    public double getYMaxValue() {
        return yMaxValue;
    }

    @Override
    public SimpleValueStatus getValueStatus() {
        return valueStatus;
    }

    @Override
    public void setValueStatus(SimpleValueStatus valueStatus) {
        checkMutable();
        this.valueStatus = valueStatus;
    }

    @Override
    public AbstractSimpleValue makeMutable() {
        return (AbstractSimpleValue) super.makeMutable();
    }

    @Override
    public Object clone() {
        AbstractSimpleValue copy = (AbstractSimpleValue) super.clone();
        // The field copy from super.clone would share the array; a converted copy of the same
        // element class keeps the clone's array apart. The dimensions array may stay shared
        // because this class only ever replaces it, never writes into it.
        if (value != null && value.getClass().isArray()) {
            copy.value = arrayAs(value.getClass().getComponentType());
        }
        return copy;
    }

    // ---- getters

    /** The held value; a two-dimensional array comes as an {@link Array2D}. */
    @Override
    public Object getObject() {
        // Two-dimensional values come back as a new Array2D over a copy of the elements.
        return dimensions != null ? getArray2D() : value;
    }

    @Override
    public Object getObject(int index) {
        return element(index);
    }

    @Override
    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(scalar());
    }

    @Override
    public byte getByte() {
        return (Byte) ValueConverter.convert(scalar(), Byte.TYPE, this);
    }

    @Override
    public short getShort() {
        return (Short) ValueConverter.convert(scalar(), Short.TYPE, this);
    }

    @Override
    public int getInt() {
        return (Integer) ValueConverter.convert(scalar(), Integer.TYPE, this);
    }

    @Override
    public long getLong() {
        return ValueConverter.convertToLong(scalar());
    }

    @Override
    public float getFloat() {
        return (Float) ValueConverter.convert(scalar(), Float.TYPE, this);
    }

    @Override
    public double getDouble() {
        return ValueConverter.convertToDouble(scalar());
    }

    /** The text of a scalar, or the elements of an array in brackets. */
    @Override
    public String getString() {
        if (value == null || !valueType.isArray()) {
            // Unset values give null, not the text "null".
            return value == null ? null : ValueConverter.convertToString(value);
        }
        // Example: a three-element array gives "[e0, e1, e2]", each element converted to text; an
        // empty array gives "[]". Two-dimensional values are listed flat in one pair of brackets.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < Array.getLength(value); i++) {
            sb.append(i == 0 ? "" : ", ").append(ValueConverter.convertToString(Array.get(value, i)));
        }
        return sb.append(']').toString();
    }

    @Override
    public EnumItem getEnumItem() {
        return (EnumItem) ValueConverter.convert(scalar(), EnumItem.class, this);
    }

    @Override
    public EnumItemSet getEnumItemSet() {
        return (EnumItemSet) ValueConverter.convert(scalar(), EnumItemSet.class, this);
    }

    @Override
    public DiscreteFunction getDiscreteFunction() {
        return (DiscreteFunction) ValueConverter.convert(scalar(), DiscreteFunction.class, null);
    }

    @Override
    public DiscreteFunctionList getDiscreteFunctionList() {
        return (DiscreteFunctionList) ValueConverter.convert(scalar(), DiscreteFunctionList.class, null);
    }

    @Override
    public boolean[] getBooleans() {
        return (boolean[]) arrayAs(Boolean.TYPE);
    }

    @Override
    public byte[] getBytes() {
        return (byte[]) arrayAs(Byte.TYPE);
    }

    @Override
    public short[] getShorts() {
        return (short[]) arrayAs(Short.TYPE);
    }

    @Override
    public int[] getInts() {
        return (int[]) arrayAs(Integer.TYPE);
    }

    @Override
    public long[] getLongs() {
        return (long[]) arrayAs(Long.TYPE);
    }

    @Override
    public float[] getFloats() {
        return (float[]) arrayAs(Float.TYPE);
    }

    @Override
    public double[] getDoubles() {
        return (double[]) arrayAs(Double.TYPE);
    }

    @Override
    public String[] getStrings() {
        return (String[]) arrayAs(String.class);
    }

    @Override
    public EnumItem[] getEnumItems() {
        return (EnumItem[]) arrayAs(EnumItem.class);
    }

    @Override
    public EnumItemSet[] getEnumItemSets() {
        return (EnumItemSet[]) arrayAs(EnumItemSet.class);
    }

    /** Rows of a two-dimensional array; a one-dimensional array is one row. */
    @Override
    public int getRowCount() {
        // array() is called only to throw for scalars and empty values; a one-dimensional array
        // counts as one row.
        array();
        return dimensions == null ? 1 : dimensions[0];
    }

    @Override
    public int getColumnCount() {
        // Example: a one-dimensional array of 4 elements reads as 1 row of 4 columns.
        return dimensions == null ? Array.getLength(array()) : dimensions[1];
    }

    @Override
    public Array2D getArray2D() {
        // The array is copied before wrapping, so the Array2D does not share storage with this
        // value.
        return new Array2D(arrayAs(array().getClass().getComponentType()), getRowCount(), getColumnCount());
    }

    @Override
    public boolean getBoolean(int index) {
        return ValueConverter.convertToBoolean(element(index));
    }

    @Override
    public byte getByte(int index) {
        return (Byte) ValueConverter.convert(element(index), Byte.TYPE, this);
    }

    @Override
    public short getShort(int index) {
        return (Short) ValueConverter.convert(element(index), Short.TYPE, this);
    }

    @Override
    public int getInt(int index) {
        return (Integer) ValueConverter.convert(element(index), Integer.TYPE, this);
    }

    @Override
    public long getLong(int index) {
        return ValueConverter.convertToLong(element(index));
    }

    @Override
    public float getFloat(int index) {
        return (Float) ValueConverter.convert(element(index), Float.TYPE, this);
    }

    @Override
    public double getDouble(int index) {
        return ValueConverter.convertToDouble(element(index));
    }

    @Override
    public String getString(int index) {
        return ValueConverter.convertToString(element(index));
    }

    @Override
    public boolean[] getBooleans(int startIndex, int length) {
        return (boolean[]) arrayAs(Boolean.TYPE, startIndex, length);
    }

    @Override
    public byte[] getBytes(int startIndex, int length) {
        return (byte[]) arrayAs(Byte.TYPE, startIndex, length);
    }

    @Override
    public short[] getShorts(int startIndex, int length) {
        return (short[]) arrayAs(Short.TYPE, startIndex, length);
    }

    @Override
    public int[] getInts(int startIndex, int length) {
        return (int[]) arrayAs(Integer.TYPE, startIndex, length);
    }

    @Override
    public long[] getLongs(int startIndex, int length) {
        return (long[]) arrayAs(Long.TYPE, startIndex, length);
    }

    @Override
    public float[] getFloats(int startIndex, int length) {
        return (float[]) arrayAs(Float.TYPE, startIndex, length);
    }

    @Override
    public double[] getDoubles(int startIndex, int length) {
        return (double[]) arrayAs(Double.TYPE, startIndex, length);
    }

    @Override
    public String[] getStrings(int startIndex, int length) {
        return (String[]) arrayAs(String.class, startIndex, length);
    }

    // ---- setters

    @Override
    public void setBoolean(boolean v) {
        store(ValueType.BOOLEAN, v, null);
    }

    @Override
    public void setByte(byte v) {
        store(ValueType.BYTE, v, null);
    }

    @Override
    public void setShort(short v) {
        store(ValueType.SHORT, v, null);
    }

    @Override
    public void setInt(int v) {
        store(ValueType.INT, v, null);
    }

    @Override
    public void setLong(long v) {
        store(ValueType.LONG, v, null);
    }

    @Override
    public void setFloat(float v) {
        store(ValueType.FLOAT, v, null);
    }

    @Override
    public void setDouble(double v) {
        store(ValueType.DOUBLE, v, null);
    }

    @Override
    public void setString(String v) {
        // Other types, including two-dimensional arrays and UNDEFINED, store the string as one
        // scalar through store.
        if (v != null && valueType.isArray() && !valueType.isArray2d()) {
            // An array takes its elements' text separated by commas, with or without getString's brackets.
            String s = v.trim().replaceAll("^\\[|\\]$", "").trim();
            // Example: "[1, 2 , 3]" loses its brackets and splits into {"1", "2", "3"}, which
            // store converts to the held element type, such as INT. An empty text or "[]" stores
            // an empty array; String.split drops trailing empty parts, so "1,2," gives two
            // elements.
            store(ValueType.STRING, s.isEmpty() ? new String[0] : s.split("\\s*,\\s*"), null);
            return;
        }
        store(ValueType.STRING, v, null);
    }

    @Override
    public void setEnumItem(EnumItem v) {
        store(ValueType.ENUM, v, null);
    }

    @Override
    public void setEnumItemSet(EnumItemSet v) {
        store(ValueType.ENUM_SET, v, null);
    }

    @Override
    public void setDiscreteFunction(DiscreteFunction v) {
        store(ValueType.DISCRETE_FUNCTION, v, null);
    }

    @Override
    public void setDiscreteFunctionList(DiscreteFunctionList v) {
        store(ValueType.DISCRETE_FUNCTION_LIST, v, null);
    }

    @Override
    public void setBooleans(boolean[] v) {
        store(ValueType.BOOLEAN, v, null);
    }

    @Override
    public void setBytes(byte[] v) {
        store(ValueType.BYTE, v, null);
    }

    @Override
    public void setShorts(short[] v) {
        store(ValueType.SHORT, v, null);
    }

    @Override
    public void setInts(int[] v) {
        store(ValueType.INT, v, null);
    }

    @Override
    public void setLongs(long[] v) {
        store(ValueType.LONG, v, null);
    }

    @Override
    public void setFloats(float[] v) {
        store(ValueType.FLOAT, v, null);
    }

    @Override
    public void setDoubles(double[] v) {
        store(ValueType.DOUBLE, v, null);
    }

    @Override
    public void setStrings(String[] v) {
        store(ValueType.STRING, v, null);
    }

    @Override
    public void setEnumItems(EnumItem[] v) {
        store(ValueType.ENUM, v, null);
    }

    @Override
    public void setEnumItemSets(EnumItemSet[] v) {
        store(ValueType.ENUM_SET, v, null);
    }

    @Override
    public void setBooleans2D(boolean[] v, int[] dims) {
        store(ValueType.BOOLEAN, v, dims);
    }

    @Override
    public void setBytes2D(byte[] v, int[] dims) {
        store(ValueType.BYTE, v, dims);
    }

    @Override
    public void setShorts2D(short[] v, int[] dims) {
        store(ValueType.SHORT, v, dims);
    }

    @Override
    public void setInts2D(int[] v, int[] dims) {
        store(ValueType.INT, v, dims);
    }

    @Override
    public void setLongs2D(long[] v, int[] dims) {
        store(ValueType.LONG, v, dims);
    }

    @Override
    public void setFloats2D(float[] v, int[] dims) {
        store(ValueType.FLOAT, v, dims);
    }

    @Override
    public void setDoubles2D(double[] v, int[] dims) {
        store(ValueType.DOUBLE, v, dims);
    }

    @Override
    public void setStrings2D(String[] v, int[] dims) {
        store(ValueType.STRING, v, dims);
    }

    @Override
    public void setEnumItems2D(EnumItem[] v, int[] dims) {
        store(ValueType.ENUM, v, dims);
    }

    @Override
    public void setEnumItemSets2D(EnumItemSet[] v, int[] dims) {
        store(ValueType.ENUM_SET, v, dims);
    }

    @Override
    public void setObject(Object v) {
        // An Array2D is stored flat with its row and column counts as the dimensions.
        if (v instanceof Array2D) {
            Array2D a = (Array2D) v;
            setObjects2D(a.getArray1D(), new int[] { a.getRowCount(), a.getColumnCount() });
        } else if (v != null && v.getClass().isArray()) {
            // The element class picks the source type. Example: an int[] matches INT through the
            // primitive int class.
            store(componentType(v.getClass().getComponentType(), v), v, null);
        } else {
            // A null argument finds no type and throws ValueConversionException.
            store(componentType(v == null ? null : v.getClass(), v), v, null);
        }
    }

    @Override
    public void setObjects2D(Object v, int[] dims) {
        store(componentType(v == null ? null : v.getClass().getComponentType(), v), v, dims);
    }

    /** The scalar value type held in the given class (primitive, boxed, String, enumeration or function). */
    private static ValueType componentType(Class<?> c, Object v) {
        // Scans the types in declaration order, skipping array types, and returns the first match,
        // so when several types match, the one declared first wins.
        for (ValueType t : ValueType.values()) {
            Class<?> j = t.isArray() ? null : t.getJavaType();
            if (j != null && c != null && (j == c || j.isAssignableFrom(c)
                    || (j.isPrimitive() && Array.get(Array.newInstance(j, 1), 0).getClass() == c))) {
                return t;
            }
        }
        throw new ValueConversionException("Unsupported value: " + (v == null ? null : v.getClass()));
    }

    @Override
    public void setBoolean(int index, boolean v) {
        setElement(index, v);
    }

    @Override
    public void setByte(int index, byte v) {
        setElement(index, v);
    }

    @Override
    public void setShort(int index, short v) {
        setElement(index, v);
    }

    @Override
    public void setInt(int index, int v) {
        setElement(index, v);
    }

    @Override
    public void setLong(int index, long v) {
        setElement(index, v);
    }

    @Override
    public void setFloat(int index, float v) {
        setElement(index, v);
    }

    @Override
    public void setDouble(int index, double v) {
        setElement(index, v);
    }

    @Override
    public void setString(int index, String v) {
        setElement(index, v);
    }

    // ---- identity

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AbstractSimpleValue)) {
            return false;
        }
        AbstractSimpleValue other = (AbstractSimpleValue) o;
        // Unit, limits, status, enumeration and mutability are ignored; wrapping both values in
        // one-element arrays lets deepEquals compare scalars and arrays, including primitive
        // arrays, element by element.
        return valueType == other.valueType && Arrays.equals(dimensions, other.dimensions)
                && Arrays.deepEquals(new Object[] { value }, new Object[] { other.value });
    }

    @Override
    public int hashCode() {
        // Dimensions are left out of the hash; equal values have equal dimensions, so equal values
        // still hash alike.
        return 31 * valueType.hashCode() + Arrays.deepHashCode(new Object[] { value });
    }

    @Override
    public String toString() {
        return "(" + valueType + ") " + getString();
    }

    /** The items of an enumeration whose codes are set in a bit mask. */
    private static final class ItemSet implements EnumItemSet {
        private static final long serialVersionUID = 1L;
        private final EnumType enumType;
        private final long bits;
        private final Set<EnumItem> items = new LinkedHashSet<>();

        ItemSet(EnumType enumType, long bits) {
            this.enumType = enumType;
            this.bits = bits;
            long rest = bits;
            for (EnumItem item : enumType.values()) {
                // Items with code 0 are skipped, since a zero mask would match every set. An item
                // with several bits is taken only when all of them are set.
                if (item.getCode() != 0 && (bits & item.getCode()) == item.getCode()) {
                    items.add(item);
                    // Clears the bits that items cover; overlapping codes clear the same bits more
                    // than once without harm.
                    rest &= ~item.getCode();
                }
            }
            // Example: with items coded 1, 2 and 4, the mask 5 gives the items 1 and 4 and leaves
            // 0; the mask 8 leaves 8 and throws ValueConversionException.
            if (rest != 0) {
                throw new ValueConversionException("Bits " + rest + " are no items of enumeration " + enumType.getName());
            }
        }

        @Override
        public EnumType getEnumType() {
            return enumType;
        }

        @Override
        public boolean contains(EnumItem item) {
            return items.contains(item);
        }

        @Override
        public long asLong() {
            return bits;
        }

        @Override
        public Iterator<EnumItem> iterator() {
            return items.iterator();
        }

        @Override
        public boolean equals(Object o) {
            // Any item set, of any class, with the same enumeration and mask is equal; the hash
            // uses only the mask, which equal sets share.
            return o instanceof EnumItemSet && ((EnumItemSet) o).getEnumType().equals(enumType)
                    && ((EnumItemSet) o).asLong() == bits;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(bits);
        }

        @Override
        public String toString() {
            return items.toString();
        }
    }
}
