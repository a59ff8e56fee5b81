package cern.japc;

/**
 * A single value of a parameter: a scalar, an array, a two-dimensional array or a function, of one
 * {@link ValueType}. Every getter converts the held value to the requested type, failing with
 * {@link ValueConversionException} where that is not possible; every setter converts the given
 * value to the held type.
 */
public interface SimpleParameterValue extends ParameterValue {

    ValueType getValueType();

    /** The number of elements of an array, or -1 for a scalar. */
    int getLength();

    String getUnit();

    double getMinValue();

    double getMaxValue();

    String getXUnit();

    double getXMinValue();

    double getXMaxValue();

    String getYUnit();

    double getYMinValue();

    double getYMaxValue();

    SimpleValueStatus getValueStatus();

    void setValueStatus(SimpleValueStatus valueStatus);

    /**
     * Narrowed return type, so a mutable copy needs no cast.
     */
    @Override
    SimpleParameterValue makeMutable();

    Object getObject();

    Object getObject(int index);

    boolean getBoolean();

    byte getByte();

    short getShort();

    int getInt();

    long getLong();

    float getFloat();

    double getDouble();

    EnumItem getEnumItem();

    EnumItemSet getEnumItemSet();

    DiscreteFunction getDiscreteFunction();

    DiscreteFunctionList getDiscreteFunctionList();

    boolean[] getBooleans();

    byte[] getBytes();

    short[] getShorts();

    int[] getInts();

    long[] getLongs();

    float[] getFloats();

    double[] getDoubles();

    String[] getStrings();

    EnumItem[] getEnumItems();

    EnumItemSet[] getEnumItemSets();

    /**
     * For a two-dimensional value, getArray2D() holds the elements flat, row after row, as Array2D
     * keeps them.
     */
    int getRowCount();

    int getColumnCount();

    Array2D getArray2D();

    boolean getBoolean(int index);

    byte getByte(int index);

    short getShort(int index);

    int getInt(int index);

    /**
     * BitPatternParameterValueView reads each array element as a bit pattern through this, so the
     * held type must convert to long.
     */
    long getLong(int index);

    float getFloat(int index);

    double getDouble(int index);

    String getString(int index);

    /**
     * Reads length elements from startIndex on, each converted like the single-element getters.
     */
    boolean[] getBooleans(int startIndex, int length);

    byte[] getBytes(int startIndex, int length);

    short[] getShorts(int startIndex, int length);

    int[] getInts(int startIndex, int length);

    long[] getLongs(int startIndex, int length);

    float[] getFloats(int startIndex, int length);

    double[] getDoubles(int startIndex, int length);

    String[] getStrings(int startIndex, int length);

    void setBoolean(boolean value);

    void setByte(byte value);

    void setShort(short value);

    void setInt(int value);

    /**
     * BitPatternParameterValueView writes patterns back through setLong, so the held type must
     * accept a long.
     */
    void setLong(long value);

    void setFloat(float value);

    void setDouble(double value);

    void setString(String value);

    void setEnumItem(EnumItem value);

    void setEnumItemSet(EnumItemSet value);

    void setDiscreteFunction(DiscreteFunction value);

    void setDiscreteFunctionList(DiscreteFunctionList value);

    void setBooleans(boolean[] value);

    void setBytes(byte[] value);

    void setShorts(short[] value);

    void setInts(int[] value);

    void setLongs(long[] value);

    void setFloats(float[] value);

    void setDoubles(double[] value);

    void setStrings(String[] value);

    void setEnumItems(EnumItem[] value);

    void setEnumItemSets(EnumItemSet[] value);

    /**
     * The value is one flat array, row after row as in Array2D; dimensions gives the counts it is
     * split by.
     */
    void setBooleans2D(boolean[] value, int[] dimensions);

    void setBytes2D(byte[] value, int[] dimensions);

    void setShorts2D(short[] value, int[] dimensions);

    void setInts2D(int[] value, int[] dimensions);

    void setLongs2D(long[] value, int[] dimensions);

    void setFloats2D(float[] value, int[] dimensions);

    void setDoubles2D(double[] value, int[] dimensions);

    void setStrings2D(String[] value, int[] dimensions);

    void setEnumItems2D(EnumItem[] value, int[] dimensions);

    void setEnumItemSets2D(EnumItemSet[] value, int[] dimensions);

    /**
     * Sets a boxed scalar, a Java array or an {@link Array2D} of any supported component type,
     * an enumeration item or set, or a function.
     */
    void setObject(Object value);

    /** Sets a flat array of any supported component type as a two-dimensional array. */
    void setObjects2D(Object value, int[] dimensions);

    /**
     * The indexed setters change only the element at index, converting the value like the
     * whole-value setters.
     */
    void setBoolean(int index, boolean value);

    void setByte(int index, byte value);

    void setShort(int index, short value);

    void setInt(int index, int value);

    void setLong(int index, long value);

    void setFloat(int index, float value);

    void setDouble(int index, double value);

    void setString(int index, String value);
}
