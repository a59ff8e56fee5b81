/*
 * Holds a set of named SimpleParameterValue entries and offers typed get and set methods keyed by
 * entry name. Every getter looks the name up through getNonNull, which turns a missing entry into
 * a ValueConversionException, and then hands the read to that entry. Every setter first calls
 * checkMutable, then asks createOrGetValue for the entry under the name with the ValueType that
 * matches the setter, and writes the value into that entry. setObject and setObjects2D pick that
 * ValueType at runtime from the value's class, from an Array2D's internal component type, or from
 * an array's component type. get, checkMutable and createOrGetValue are not defined here and come
 * from the supertypes, which receive the entries through the super constructors.
 */
package cern.japc.spi.value;

import cern.japc.Array2D;
import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.ImmutableMapParameterValue;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueConversionException;
import cern.japc.ValueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the typed, per-name read and write operations of MapParameterValue on top of the entry
 * storage it inherits, by passing each call on to the single SimpleParameterValue stored under the
 * given name.
 */
public class MapParameterValueImpl extends AbstractMapParameterValue implements MapParameterValue, Serializable,
        Cloneable {
    /**
     * A fixed serialVersionUID keeps streams written by one compiled form of this class readable
     * by another, as long as the serialized fields stay compatible.
     */
    private static final long serialVersionUID = 4246379785484874207L;

    /**
     * names and values are parallel arrays, so names[i] labels values[i]. Java requires the super
     * call to come first, so the length check runs only after the superclass has received both
     * arrays. With three names and two values it throws IllegalArgumentException with the message
     * ending in "3!=2".
     */
    public MapParameterValueImpl(String[] names, SimpleParameterValue[] values) {
        super(names, values);
        if (names.length != values.length) {
            throw new IllegalArgumentException("different length of names and values: " + names.length + "!="
                    + values.length);
        }
    }

    /**
     * Each map key becomes an entry name and its mapped value becomes that entry. The superclass
     * decides the order and the handling of the entries.
     */
    public MapParameterValueImpl(Map<String, SimpleParameterValue> namesAndValues) {
        super(namesAndValues);
    }

    /**
     * A static helper builds the map because this(...) must be the first statement, so the
     * argument has to be computed before the instance exists. The helper makes no copies itself;
     * it passes on whatever value.get returns for each name.
     */
    public MapParameterValueImpl(ImmutableMapParameterValue value) {
        this(buildSimpleParameterValueMap(value));
    }

    /**
     * Leaves all setup to the superclass no-argument constructor, so the map starts with whatever
     * entries that constructor gives it.
     */
    public MapParameterValueImpl() {
    }

    /**
     * Hands the descriptor to the superclass, which decides which entries, if any, exist before
     * the first set call.
     */
    public MapParameterValueImpl(MapDescriptor mapDescriptor) {
        super(mapDescriptor);
    }

    /**
     * All getters follow one pattern: getNonNull either returns the entry or throws, so a getter
     * never returns null just because the name is absent. The result, and any conversion error,
     * comes from the entry itself.
     */
    @Override
    public int getLength(String name) {
        return getNonNull(name).getLength();
    }

    @Override
    public String getUnit(String name) {
        return getNonNull(name).getUnit();
    }

    public ValueType getValueType(String name) {
        return getNonNull(name).getValueType();
    }

    public int getScale(String name) {
        return getNonNull(name).getLength();
    }

    @Override
    public double getMinValue(String name) {
        return getNonNull(name).getMinValue();
    }

    @Override
    public double getMaxValue(String name) {
        return getNonNull(name).getMaxValue();
    }

    /**
     * The X and Y unit and range getters pass straight through to the entry, so what they return
     * for a given ValueType is decided entirely by that entry.
     */
    public String getXUnit(String name) {
        return getNonNull(name).getXUnit();
    }

    public double getXMinValue(String name) {
        return getNonNull(name).getXMinValue();
    }

    public double getXMaxValue(String name) {
        return getNonNull(name).getXMaxValue();
    }

    public String getYUnit(String name) {
        return getNonNull(name).getYUnit();
    }

    public double getYMinValue(String name) {
        return getNonNull(name).getYMinValue();
    }

    public double getYMaxValue(String name) {
        return getNonNull(name).getYMaxValue();
    }

    /**
     * Returns the entry's value as an Object, in whatever boxed or array form the entry chooses
     * for its type.
     */
    @Override
    public Object getObject(String name) {
        return getNonNull(name).getObject();
    }

    /**
     * Reads one element of the named entry. The entry alone handles the index range.
     */
    public Object getObject(String name, int index) {
        return getNonNull(name).getObject(index);
    }

    @Override
    public boolean getBoolean(String name) {
        return getNonNull(name).getBoolean();
    }

    public byte getByte(String name) {
        return getNonNull(name).getByte();
    }

    @Override
    public double getDouble(String name) {
        return getNonNull(name).getDouble();
    }

    @Override
    public float getFloat(String name) {
        return getNonNull(name).getFloat();
    }

    @Override
    public int getInt(String name) {
        return getNonNull(name).getInt();
    }

    @Override
    public long getLong(String name) {
        return getNonNull(name).getLong();
    }

    public short getShort(String name) {
        return getNonNull(name).getShort();
    }

    @Override
    public String getString(String name) {
        return getNonNull(name).getString();
    }

    public EnumItem getEnumItem(String name) {
        return getNonNull(name).getEnumItem();
    }

    @Override
    public EnumItemSet getEnumItemSet(String name) {
        return getNonNull(name).getEnumItemSet();
    }

    public DiscreteFunction getDiscreteFunction(String name) {
        return getNonNull(name).getDiscreteFunction();
    }

    public DiscreteFunctionList getDiscreteFunctionList(String name) {
        return getNonNull(name).getDiscreteFunctionList();
    }

    /**
     * The array getters return whatever array the entry hands back; this class neither copies nor
     * checks it.
     */
    public boolean[] getBooleans(String name) {
        return getNonNull(name).getBooleans();
    }

    public byte[] getBytes(String name) {
        return getNonNull(name).getBytes();
    }

    @Override
    public double[] getDoubles(String name) {
        return getNonNull(name).getDoubles();
    }

    public float[] getFloats(String name) {
        return getNonNull(name).getFloats();
    }

    public int[] getInts(String name) {
        return getNonNull(name).getInts();
    }

    @Override
    public long[] getLongs(String name) {
        return getNonNull(name).getLongs();
    }

    public short[] getShorts(String name) {
        return getNonNull(name).getShorts();
    }

    @Override
    public String[] getStrings(String name) {
        return getNonNull(name).getStrings();
    }

    public EnumItem[] getEnumItems(String name) {
        return getNonNull(name).getEnumItems();
    }

    public EnumItemSet[] getEnumItemSets(String name) {
        return getNonNull(name).getEnumItemSets();
    }

    /**
     * Row and column counts come from the entry, so they are only meaningful when the entry holds
     * a two-dimensional value.
     */
    public int getRowCount(String name) {
        return getNonNull(name).getRowCount();
    }

    public int getColumnCount(String name) {
        return getNonNull(name).getColumnCount();
    }

    /**
     * Returns the entry's two-dimensional form. setObject accepts the same Array2D type and stores
     * it under the matching *_ARRAY_2D ValueType.
     */
    public Array2D getArray2D(String name) {
        return getNonNull(name).getArray2D();
    }

    /**
     * The indexed scalar getters pass the index unchanged to the entry, which decides what an
     * out-of-range index does.
     */
    public boolean getBoolean(String name, int index) {
        return getNonNull(name).getBoolean(index);
    }

    public byte getByte(String name, int index) {
        return getNonNull(name).getByte(index);
    }

    public double getDouble(String name, int index) {
        return getNonNull(name).getDouble(index);
    }

    public float getFloat(String name, int index) {
        return getNonNull(name).getFloat(index);
    }

    public int getInt(String name, int index) {
        return getNonNull(name).getInt(index);
    }

    public long getLong(String name, int index) {
        return getNonNull(name).getLong(index);
    }

    public short getShort(String name, int index) {
        return getNonNull(name).getShort(index);
    }

    @Override
    public String getString(String name, int index) {
        return getNonNull(name).getString(index);
    }

    /**
     * The range getters read length elements starting at startIndex; for example startIndex 2 and
     * length 3 asks the entry for elements 2, 3 and 4.
     */
    public boolean[] getBooleans(String name, int startIndex, int length) {
        return getNonNull(name).getBooleans(startIndex, length);
    }

    public byte[] getBytes(String name, int startIndex, int length) {
        return getNonNull(name).getBytes(startIndex, length);
    }

    public double[] getDoubles(String name, int startIndex, int length) {
        return getNonNull(name).getDoubles(startIndex, length);
    }

    public float[] getFloats(String name, int startIndex, int length) {
        return getNonNull(name).getFloats(startIndex, length);
    }

    public int[] getInts(String name, int startIndex, int length) {
        return getNonNull(name).getInts(startIndex, length);
    }

    public long[] getLongs(String name, int startIndex, int length) {
        return getNonNull(name).getLongs(startIndex, length);
    }

    public short[] getShorts(String name, int startIndex, int length) {
        return getNonNull(name).getShorts(startIndex, length);
    }

    public String[] getStrings(String name, int startIndex, int length) {
        return getNonNull(name).getStrings(startIndex, length);
    }

    /**
     * All setters follow one pattern: checkMutable runs before createOrGetValue, so the mutability
     * check happens before any entry is created or fetched. The ValueType passed in is the one
     * this setter stands for, and the write itself goes to the entry.
     */
    public void setBoolean(String name, boolean value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN);
        pValue.setBoolean(value);

    }

    public void setByte(String name, byte value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE);
        pValue.setByte(value);
    }

    public void setDouble(String name, double value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE);
        pValue.setDouble(value);
    }

    public void setFloat(String name, float value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT);
        pValue.setFloat(value);
    }

    public void setInt(String name, int value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT);
        pValue.setInt(value);
    }

    public void setLong(String name, long value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG);
        pValue.setLong(value);
    }

    public void setShort(String name, short value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT);
        pValue.setShort(value);
    }

    public void setString(String name, String value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING);
        pValue.setString(value);
    }

    /**
     * An enum item is stored under ValueType.ENUM, and a set of items under ENUM_SET in the next
     * setter.
     */
    public void setEnumItem(String name, EnumItem value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM);
        pValue.setEnumItem(value);
    }

    public void setEnumItemSet(String name, EnumItemSet value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET);
        pValue.setEnumItemSet(value);
    }

    /**
     * Discrete functions and function lists get their own ValueTypes, the same ones setObject
     * picks for these classes.
     */
    public void setDiscreteFunction(String name, DiscreteFunction value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DISCRETE_FUNCTION);
        pValue.setDiscreteFunction(value);
    }

    public void setDiscreteFunctionList(String name, DiscreteFunctionList value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DISCRETE_FUNCTION_LIST);
        pValue.setDiscreteFunctionList(value);
    }

    /**
     * The one-dimensional array setters request the *_ARRAY ValueType and hand the whole array to
     * the entry in a single call.
     */
    public void setBooleans(String name, boolean[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN_ARRAY);
        pValue.setBooleans(value);
    }

    public void setBytes(String name, byte[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE_ARRAY);
        pValue.setBytes(value);
    }

    public void setDoubles(String name, double[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE_ARRAY);
        pValue.setDoubles(value);
    }

    public void setFloats(String name, float[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT_ARRAY);
        pValue.setFloats(value);
    }

    public void setInts(String name, int[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT_ARRAY);
        pValue.setInts(value);
    }

    public void setLongs(String name, long[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG_ARRAY);
        pValue.setLongs(value);
    }

    public void setShorts(String name, short[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT_ARRAY);
        pValue.setShorts(value);
    }

    public void setStrings(String name, String[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING_ARRAY);
        pValue.setStrings(value);
    }

    public void setEnumItems(String name, EnumItem[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_ARRAY);
        pValue.setEnumItems(value);
    }

    public void setEnumItemSets(String name, EnumItemSet[] value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET_ARRAY);
        pValue.setEnumItemSets(value);
    }

    /**
     * The 2D setters take a flat array plus a dimensions array. For a 2 by 3 grid, dimensions is
     * {2, 3} and value holds 6 elements. The entry interprets and checks that pairing.
     */
    public void setBooleans2D(String name, boolean[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN_ARRAY_2D);
        pValue.setBooleans2D(value, dimensions);
    }

    public void setBytes2D(String name, byte[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE_ARRAY_2D);
        pValue.setBytes2D(value, dimensions);
    }

    public void setDoubles2D(String name, double[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE_ARRAY_2D);
        pValue.setDoubles2D(value, dimensions);
    }

    public void setFloats2D(String name, float[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT_ARRAY_2D);
        pValue.setFloats2D(value, dimensions);
    }

    public void setInts2D(String name, int[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT_ARRAY_2D);
        pValue.setInts2D(value, dimensions);
    }

    public void setLongs2D(String name, long[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG_ARRAY_2D);
        pValue.setLongs2D(value, dimensions);
    }

    public void setShorts2D(String name, short[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT_ARRAY_2D);
        pValue.setShorts2D(value, dimensions);
    }

    public void setStrings2D(String name, String[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING_ARRAY_2D);
        pValue.setStrings2D(value, dimensions);
    }

    public void setEnumItems2D(String name, EnumItem[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_ARRAY_2D);
        pValue.setEnumItems2D(value, dimensions);
    }

    public void setEnumItemSets2D(String name, EnumItemSet[] value, int[] dimensions) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET_ARRAY_2D);
        pValue.setEnumItemSets2D(value, dimensions);
    }

    /**
     * The indexed setters request the entry with the scalar ValueType, as the single-value setter
     * does, and then write one element at index through the entry's indexed setter.
     */
    public void setBoolean(String name, int index, boolean value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN);
        pValue.setBoolean(index, value);
    }

    public void setByte(String name, int index, byte value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE);
        pValue.setByte(index, value);
    }

    public void setDouble(String name, int index, double value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE);
        pValue.setDouble(index, value);
    }

    public void setFloat(String name, int index, float value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT);
        pValue.setFloat(index, value);
    }

    public void setInt(String name, int index, int value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT);
        pValue.setInt(index, value);
    }

    public void setLong(String name, int index, long value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG);
        pValue.setLong(index, value);
    }

    public void setShort(String name, int index, short value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT);
        pValue.setShort(index, value);
    }

    public void setString(String name, int index, String value) {
        checkMutable();
        SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING);
        pValue.setString(index, value);
    }


    /**
     * Chooses the storage ValueType from the runtime class of value: boxed scalars, String, enum
     * and function types first, then Array2D, then plain Java arrays. Any other class ends in
     * IllegalArgumentException.
     */
    public void setObject(String name, Object value) {
        checkMutable();
        // Null is rejected after the mutability check and before any entry is fetched, because the
        // dispatch below needs a runtime class.
        if (value == null) {
            throw new IllegalArgumentException("value must be non-null");
        }
        // Each boxed scalar branch unboxes the value, stores it under the matching scalar
        // ValueType and returns, so at most one branch writes. For example Integer.valueOf(5)
        // becomes an INT entry holding 5.
        if (value instanceof Integer) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT);
            pValue.setInt(((Integer) value).intValue());
            return;
        }
        if (value instanceof Double) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE);
            pValue.setDouble(((Double) value).doubleValue());
            return;
        }
        if (value instanceof Float) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT);
            pValue.setFloat(((Float) value).floatValue());
            return;
        }
        if (value instanceof Long) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG);
            pValue.setLong(((Long) value).longValue());
            return;
        }
        if (value instanceof Boolean) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN);
            pValue.setBoolean(((Boolean) value).booleanValue());
            return;
        }
        if (value instanceof Byte) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE);
            pValue.setByte(((Byte) value).byteValue());
            return;
        }
        if (value instanceof Short) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT);
            pValue.setShort(((Short) value).shortValue());
            return;
        }
        // A String goes to a scalar STRING entry. The String[] case is handled further down
        // through the array component type.
        if (value instanceof String) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING);
            pValue.setString((String) value);
            return;
        }
        // Enum items, enum item sets, discrete functions and function lists each map to the same
        // ValueType their dedicated setters use.
        if (value instanceof EnumItem) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM);
            pValue.setEnumItem((EnumItem) value);
            return;
        }
        if (value instanceof EnumItemSet) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET);
            pValue.setEnumItemSet((EnumItemSet) value);
            return;
        }
        if (value instanceof DiscreteFunction) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.DISCRETE_FUNCTION);
            pValue.setDiscreteFunction((DiscreteFunction) value);
            return;
        }
        if (value instanceof DiscreteFunctionList) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.DISCRETE_FUNCTION_LIST);
            pValue.setDiscreteFunctionList((DiscreteFunctionList) value);
            return;
        }
        // An Array2D is written through the matching 2D setter of the entry, using its flat
        // element array and its own row and column counts.
        if (value instanceof Array2D) {
            Array2D array2d = (Array2D) value;
            // The dimensions are built as {rows, columns}; a 2 by 3 Array2D gives {2, 3}.
            int[] dimensions = {array2d.getRowCount(), array2d.getColumnCount()};
            // The Array2D's internal component type selects which flat getter to read and which
            // *_ARRAY_2D ValueType to request; for example DOUBLE selects getDoubles and
            // DOUBLE_ARRAY_2D.
            ValueType intCompType = array2d.getInternalComponentType();
            if (intCompType == ValueType.INT) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT_ARRAY_2D);
                pValue.setInts2D(array2d.getInts(), dimensions);
            } else if (intCompType == ValueType.DOUBLE) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE_ARRAY_2D);
                pValue.setDoubles2D(array2d.getDoubles(), dimensions);
            } else if (intCompType == ValueType.FLOAT) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT_ARRAY_2D);
                pValue.setFloats2D(array2d.getFloats(), dimensions);
            } else if (intCompType == ValueType.LONG) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG_ARRAY_2D);
                pValue.setLongs2D(array2d.getLongs(), dimensions);
            } else if (intCompType == ValueType.BOOLEAN) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN_ARRAY_2D);
                pValue.setBooleans2D(array2d.getBooleans(), dimensions);
            } else if (intCompType == ValueType.BYTE) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE_ARRAY_2D);
                pValue.setBytes2D(array2d.getBytes(), dimensions);
            } else if (intCompType == ValueType.SHORT) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT_ARRAY_2D);
                pValue.setShorts2D(array2d.getShorts(), dimensions);
            } else if (intCompType == ValueType.STRING) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING_ARRAY_2D);
                pValue.setStrings2D(array2d.getStrings(), dimensions);
            } else if (intCompType == ValueType.ENUM) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_ARRAY_2D);
                pValue.setEnumItems2D(array2d.getEnumItems(), dimensions);
            } else if (intCompType == ValueType.ENUM_SET) {
                SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET_ARRAY_2D);
                pValue.setEnumItemSets2D(array2d.getEnumItemSets(), dimensions);
            }
            return;
        }
        // Once the named types are ruled out, only arrays are accepted. A Character, for example,
        // is not an array and throws here.
        Class<?> valueClass = value.getClass();
        if (!valueClass.isArray()) {
            throw new IllegalArgumentException("unsupported type: " + value.getClass());
        }
        // Primitive arrays are matched against the TYPE constants, so int[] hits Integer.TYPE and
        // becomes an INT_ARRAY entry. A boxed Integer[] has component type Integer.class, matches
        // no branch and throws.
        Class<?> compType = valueClass.getComponentType();
        if (compType == Integer.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT_ARRAY);
            pValue.setInts((int[]) value);
        } else if (compType == Double.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE_ARRAY);
            pValue.setDoubles((double[]) value);
        } else if (compType == Float.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT_ARRAY);
            pValue.setFloats((float[]) value);
        } else if (compType == Long.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG_ARRAY);
            pValue.setLongs((long[]) value);
        } else if (compType == Boolean.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN_ARRAY);
            pValue.setBooleans((boolean[]) value);
        } else if (compType == Byte.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE_ARRAY);
            pValue.setBytes((byte[]) value);
        } else if (compType == Short.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT_ARRAY);
            pValue.setShorts((short[]) value);
        } else if (compType == String.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING_ARRAY);
            pValue.setStrings((String[]) value);
        } else if (compType == EnumItem.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_ARRAY);
            pValue.setEnumItems((EnumItem[]) value);
        } else if (compType == EnumItemSet.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET_ARRAY);
            pValue.setEnumItemSets((EnumItemSet[]) value);
        } else {
            throw new IllegalArgumentException(" unsupported type: " + value.getClass());
        }


    }

    /**
     * Stores a flat array as a two-dimensional entry, choosing the *_ARRAY_2D ValueType from the
     * array's component type. The dimensions are passed unchanged to the entry; for example an
     * int[6] with {2, 3} becomes an INT_ARRAY_2D entry.
     */
    public void setObjects2D(String name, Object value, int[] dimensions) {
        checkMutable();
        if (value == null) {
            throw new IllegalArgumentException("value must be non-null");
        }
        // Only flat arrays are accepted. A nested int[][] has component type int[], which matches
        // none of the branches below and throws.
        Class<?> valueClass = value.getClass();
        if (!valueClass.isArray()) {
            throw new IllegalArgumentException("unsupported type: " + value.getClass());
        }
        // The component type mapping matches the one in setObject, but each branch requests the 2D
        // ValueType and passes dimensions along.
        Class<?> compType = valueClass.getComponentType();
        if (compType == Integer.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.INT_ARRAY_2D);
            pValue.setInts2D((int[]) value, dimensions);
        } else if (compType == Double.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.DOUBLE_ARRAY_2D);
            pValue.setDoubles2D((double[]) value, dimensions);
        } else if (compType == Float.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.FLOAT_ARRAY_2D);
            pValue.setFloats2D((float[]) value, dimensions);
        } else if (compType == Long.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.LONG_ARRAY_2D);
            pValue.setLongs2D((long[]) value, dimensions);
        } else if (compType == Boolean.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BOOLEAN_ARRAY_2D);
            pValue.setBooleans2D((boolean[]) value, dimensions);
        } else if (compType == Byte.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.BYTE_ARRAY_2D);
            pValue.setBytes2D((byte[]) value, dimensions);
        } else if (compType == Short.TYPE) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.SHORT_ARRAY_2D);
            pValue.setShorts2D((short[]) value, dimensions);
        } else if (compType == String.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.STRING_ARRAY_2D);
            pValue.setStrings2D((String[]) value, dimensions);
        } else if (compType == EnumItem.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_ARRAY_2D);
            pValue.setEnumItems2D((EnumItem[]) value, dimensions);
        } else if (compType == EnumItemSet.class) {
            SimpleParameterValue pValue = createOrGetValue(name, ValueType.ENUM_SET_ARRAY_2D);
            pValue.setEnumItemSets2D((EnumItemSet[]) value, dimensions);
        } else {
            throw new IllegalArgumentException(" unsupported type: " + value.getClass());
        }
    }

    /**
     * Shared lookup for every getter. A null result from get, whatever the reason, becomes a
     * ValueConversionException that names the missing entry.
     */
    private SimpleParameterValue getNonNull(String name) {
        SimpleParameterValue value = get(name);
        if (value == null) {
            throw new ValueConversionException("Cannot find a value of name " + name);
        }
        return value;
    }

    /**
     * Collects an immutable value's entries into a name-to-entry map for the Map constructor,
     * fetching each entry by name from the source.
     */
    private static Map<String, SimpleParameterValue> buildSimpleParameterValueMap(ImmutableMapParameterValue value) {
        String[] names = value.getNames();
        // The HashMap is sized to the name count. It keeps no ordering, so the order of getNames
        // is not carried into the map.
        Map<String, SimpleParameterValue> values = new HashMap<String, SimpleParameterValue>(names.length);
        for (int i = 0; i < names.length; i++) {
            // If getNames repeats a name, the later put replaces the earlier one under the same
            // key, so the map holds one entry per distinct name.
            values.put(names[i], value.get(names[i]));
        }
        return values;
    }
}
