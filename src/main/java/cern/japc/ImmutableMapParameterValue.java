package cern.japc;

/**
 * A read-only map of names to simple values. The typed getters read the entry of the given name
 * and fail with {@link ValueConversionException} for an unknown name.
 */
public interface ImmutableMapParameterValue extends ParameterValue {
    /**
     * The entry names; each works as the name argument of the getters below.
     */
    String[] getNames();

    /** The entry of the given name, or null. */
    SimpleParameterValue get(String name);

    int getLength(String name);

    String getUnit(String name);

    double getMinValue(String name);

    double getMaxValue(String name);

    Object getObject(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    long getLong(String name);

    float getFloat(String name);

    double getDouble(String name);

    String getString(String name);

    /**
     * The element of the given index in the named entry's array.
     */
    String getString(String name, int index);

    EnumItemSet getEnumItemSet(String name);

    long[] getLongs(String name);

    double[] getDoubles(String name);

    String[] getStrings(String name);
}
