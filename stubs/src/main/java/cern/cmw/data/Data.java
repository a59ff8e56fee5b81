// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

import java.util.Set;

import cern.cmw.serializer.Array2D;

/**
 * A container of named, typed entries (the data of the RDA3 stack). A getter of another type than the entry holds,
 * or of a missing entry, throws DataException; append replaces an entry of the same name.
 */
public interface Data {

    boolean exists(String name);

    Entry getEntry(String name);

    Set<String> getEntryNames();

    int getSize();

    boolean isEmpty();

    void remove(String name);

    /** A deep copy: nested containers are copied too. */
    Data clone();

    void append(String name, boolean value);

    void append(String name, byte value);

    void append(String name, short value);

    void append(String name, int value);

    void append(String name, long value);

    void append(String name, float value);

    void append(String name, double value);

    void append(String name, String value);

    void append(String name, Data value);

    void append(String name, DiscreteFunction value);

    void append(String name, DiscreteFunctionList value);

    void appendArray(String name, boolean[] value);

    void appendArray2D(String name, boolean[] value, int rowCount, int columnCount);

    void appendArray(String name, byte[] value);

    void appendArray2D(String name, byte[] value, int rowCount, int columnCount);

    void appendArray(String name, short[] value);

    void appendArray2D(String name, short[] value, int rowCount, int columnCount);

    void appendArray(String name, int[] value);

    void appendArray2D(String name, int[] value, int rowCount, int columnCount);

    void appendArray(String name, long[] value);

    void appendArray2D(String name, long[] value, int rowCount, int columnCount);

    void appendArray(String name, float[] value);

    void appendArray2D(String name, float[] value, int rowCount, int columnCount);

    void appendArray(String name, double[] value);

    void appendArray2D(String name, double[] value, int rowCount, int columnCount);

    void appendArray(String name, String[] value);

    void appendArray2D(String name, String[] value, int rowCount, int columnCount);

    boolean getBool(String name);

    boolean[] getBoolArray(String name);

    Array2D<boolean[]> getBoolArray2D(String name);

    byte getByte(String name);

    byte[] getByteArray(String name);

    Array2D<byte[]> getByteArray2D(String name);

    short getShort(String name);

    short[] getShortArray(String name);

    Array2D<short[]> getShortArray2D(String name);

    int getInt(String name);

    int[] getIntArray(String name);

    Array2D<int[]> getIntArray2D(String name);

    long getLong(String name);

    long[] getLongArray(String name);

    Array2D<long[]> getLongArray2D(String name);

    float getFloat(String name);

    float[] getFloatArray(String name);

    Array2D<float[]> getFloatArray2D(String name);

    double getDouble(String name);

    double[] getDoubleArray(String name);

    Array2D<double[]> getDoubleArray2D(String name);

    String getString(String name);

    String[] getStringArray(String name);

    Array2D<String[]> getStringArray2D(String name);

    Data getData(String name);

    DiscreteFunction getDiscreteFunction(String name);

    DiscreteFunctionList getDiscreteFunctionList(String name);
}
