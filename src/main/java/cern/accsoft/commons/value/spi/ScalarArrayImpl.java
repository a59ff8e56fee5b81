/*
 * Wraps a SimpleParameterValue delegate as a typed array of scalars. Reads go straight to the
 * delegate, and every setter writes to the delegate and then marks the value defined through the
 * superclass. Element access as objects or scalars goes through getObject(index), which reads a
 * flattened 1D array when the type is two-dimensional. The editing methods insert, insertAll,
 * remove, removeAll and appendAll all read the contents as doubles, build a new array and replace
 * the whole contents with setDoubles. Static helpers turn incoming scalars and object arrays into
 * primitive arrays before they reach the delegate, and equals compares content according to the
 * element type.
 */
package cern.accsoft.commons.value.spi;

import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.operation.Indexing;
import cern.japc.Array2D;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.ValueConverter;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * <code>ScalarArrayImpl</code> is the default implementation of the {@link ScalarArray} interface, which represents an
 * array of scalars. It extends the {@link ScalarImpl} class, by delegate all required methods to a
 * {@link SimpleParameterValue}.
 */
public class ScalarArrayImpl extends ScalarImpl implements ScalarArray {

    private static final long serialVersionUID = -6292015070361963110L;

    /**
     * Double dispatch: the operation receives this array as its left operand and the other value
     * as its right, so the operation chooses how to combine them.
     */
    @Override
    public void execute(BinaryOperation operation, ImmutableValue value) {
        operation.execute(this, value);
    }

    @Override
    public void execute(UnaryOperation operation) {
        operation.execute(this);
    }

    /**
     * Creates a new instance with the specified attributes.
     *
     * @param type     the type of this scalar
     * @param delegate the delegate containing the value to be wrapped by this instance
     */
    public ScalarArrayImpl(Type type, SimpleParameterValue delegate) {
        // The superclass stores the type and delegate; the defined flag is raised only when the
        // delegate already holds an object, otherwise it stays as the superclass left it.
        super(type, delegate);
        if (this.delegate.getObject() != null) {
            super.setDefined(true);
        }
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Checks run from cheapest to most specific: interface, then length and type, then the
        // empty case, then a content comparison chosen by element type.
        if (!(obj instanceof ScalarArray)) {
            return false;
        }

        ScalarArray v = (ScalarArray) obj;
        if ((v.getLength() != this.getLength()) || (!getType().equals(v.getType()))) {
            return false;
        }

        // Both arrays have the same length here, so two empty arrays of the same type are equal
        // without reading any elements.
        if (getLength() == 0) {
            return true;
        }

        // String arrays are compared element by element with Arrays.equals, which also accepts
        // null entries at matching positions.
        if (this.getType() == Type.STRING_ARRAY) {
            return Arrays.equals(getStrings(),
                                v.getStrings());
        }

        // Floating-point arrays are compared one element at a time through Values.equals on
        // doubles rather than with the primitive operator, so its rules decide what counts as
        // equal.
        if (Type.isFloatingType(getType())) {
            for (int i = 0; i < getLength(); i++) {
                if (!Values.equals(this.getDouble(i),
                                          v.getDouble(i))) {
                    return false;
                }
            }

            return true;
        }
        // All other types are widened to longs and compared as whole arrays; for example two INT
        // arrays holding {1, 2} are equal because both yield the long array {1, 2}.
        return Arrays.equals(getLongs(),
                            v.getLongs());
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash is taken from the delegate, not from the element values that equals compares.
        return delegate.hashCode();
    }

    @Override
    public Scalar execute(Indexing operation) {
        return operation.execute(this);
    }

    /**
     * Boxes element index through getObject and wraps it in a new SimpleParameterValue of the
     * array's scalar counterpart type; the resulting scalar shares this array's value descriptor.
     */
    @Override
    public ImmutableScalar getScalar(int index) {
        SimpleParameterValue val = createValue(Type.convertToScalarType(getType()),
                                               getObject(index));
        // A null from createValue is passed on as a null scalar rather than raising an error.
        if (val == null) {
            return null;
        }
        return ValueFactory.createScalar(Type.convertToScalarType(getType()),
                            getValueDescriptor(),
                            val);
    }

    @Override
    public ImmutableScalar[] getScalars() {
        // Builds one new scalar per element through getScalar, so an entry is null wherever
        // getScalar returns null.
        ImmutableScalar[] values = new ImmutableScalar[getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getScalar(i);
        }
        return values;
    }

    @Override
    public cern.japc.Array2D getArray2D() {
        return this.delegate.getArray2D();
    }

    @Override
    public boolean getBoolean(int index) {
        return this.delegate.getBoolean(index);
    }

    @Override
    public boolean[] getBooleans() {
        return this.delegate.getBooleans();
    }

    @Override
    public boolean[] getBooleans(int startIndex, int length) {
        return this.delegate.getBooleans(startIndex,
                                         length);
    }

    @Override
    public byte getByte(int index) {
        return this.delegate.getByte(index);
    }

    @Override
    public byte[] getBytes() {
        return this.delegate.getBytes();
    }

    @Override
    public byte[] getBytes(int startIndex, int length) {
        return this.delegate.getBytes(startIndex,
                                      length);
    }

    public int getColumnCount() {
        return this.delegate.getColumnCount();
    }

    @Override
    public double getDouble(int index) {
        return this.delegate.getDouble(index);
    }

    @Override
    public double[] getDoubles() {
        return this.delegate.getDoubles();
    }

    @Override
    public double[] getDoubles(int startIndex, int length) {
        return this.delegate.getDoubles(startIndex,
                                        length);
    }

    @Override
    public float getFloat(int index) {
        return this.delegate.getFloat(index);
    }

    @Override
    public float[] getFloats() {
        return this.delegate.getFloats();
    }

    @Override
    public float[] getFloats(int startIndex, int length) {
        return this.delegate.getFloats(startIndex,
                                       length);
    }

    @Override
    public int getInt(int index) {
        return this.delegate.getInt(index);
    }

    @Override
    public int[] getInts() {
        return this.delegate.getInts();
    }

    @Override
    public int[] getInts(int startIndex, int length) {
        return this.delegate.getInts(startIndex,
                                     length);
    }

    @Override
    public int getLength() {
        return this.delegate.getLength();
    }

    @Override
    public long getLong(int index) {
        return this.delegate.getLong(index);
    }

    @Override
    public long[] getLongs() {
        return this.delegate.getLongs();
    }

    @Override
    public long[] getLongs(int startIndex, int length) {
        return this.delegate.getLongs(startIndex,
                                      length);
    }

    public int getRowCount() {
        return this.delegate.getRowCount();
    }

    @Override
    public short getShort(int index) {
        return this.delegate.getShort(index);
    }

    @Override
    public short[] getShorts() {
        return this.delegate.getShorts();
    }

    @Override
    public short[] getShorts(int startIndex, int length) {
        return this.delegate.getShorts(startIndex,
                                       length);
    }

    @Override
    public String getString(int index) {
        return this.delegate.getString(index);
    }

    @Override
    public String[] getStrings() {
        return this.delegate.getStrings();
    }

    @Override
    public String[] getStrings(int startIndex, int length) {
        return this.delegate.getStrings(startIndex,
                                        length);
    }

    /**
     * Array.get reads the element reflectively and boxes primitives, so a double array yields a
     * Double; it throws ArrayIndexOutOfBoundsException when index is outside the array.
     */
    @Override
    public Object getObject(int index) {
        Object array = this.delegate.getObject();

        // For two-dimensional types index addresses the flattened 1D array, not a row or column.
        if (Type.isScalarArray2DType(getType())) {
            array = ((Array2D) array).getArray1D();
        }

        return Array.get(array,
                         index);
    }

    @Override
    public void setBoolean(int index, boolean value) {
        // Each element and bulk setter writes through the delegate first and only then sets the
        // defined flag, so if the delegate throws, the flag is left unchanged.
        this.delegate.setBoolean(index,
                                 value);
        super.setDefined(true);
    }

    @Override
    public void setBooleans(boolean[] value) {
        this.delegate.setBooleans(value);
        super.setDefined(true);
    }

    @Override
    public void setByte(int index, byte value) {
        this.delegate.setByte(index,
                              value);
        super.setDefined(true);
    }

    @Override
    public void setBytes(byte[] value) {
        this.delegate.setBytes(value);
        super.setDefined(true);
    }

    @Override
    public void setDouble(int index, double value) {
        this.delegate.setDouble(index,
                                value);
        super.setDefined(true);
    }

    @Override
    public void setDoubles(double[] value) {
        this.delegate.setDoubles(value);
        super.setDefined(true);
    }

    @Override
    public void setFloat(int index, float value) {
        this.delegate.setFloat(index,
                               value);
        super.setDefined(true);
    }

    @Override
    public void setFloats(float[] value) {
        this.delegate.setFloats(value);
        super.setDefined(true);
    }

    @Override
    public void setInt(int index, int value) {
        this.delegate.setInt(index,
                             value);
        super.setDefined(true);
    }

    @Override
    public void setInts(int[] value) {
        this.delegate.setInts(value);
        super.setDefined(true);
    }

    @Override
    public void setLong(int index, long value) {
        this.delegate.setLong(index,
                              value);
        super.setDefined(true);
    }

    @Override
    public void setLongs(long[] value) {
        this.delegate.setLongs(value);
        super.setDefined(true);
    }

    @Override
    public void setObject(Object value) {
        // The value is normalized first: object arrays and scalars become primitive arrays or
        // plain objects, while primitive arrays, numbers and strings pass through unchanged.
        this.delegate.setObject(convertToSupportedObject(value,
                                                         getType()));
        super.setDefined(true);
    }

    @Override
    public void setShort(int index, short value) {
        this.delegate.setShort(index,
                               value);
        super.setDefined(true);
    }

    @Override
    public void setShorts(short[] value) {
        this.delegate.setShorts(value);
        super.setDefined(true);
    }

    @Override
    public void setString(int index, String value) {
        this.delegate.setString(index,
                                value);
        super.setDefined(true);
    }

    @Override
    public void setStrings(String[] value) {
        this.delegate.setStrings(value);
        super.setDefined(true);
    }

    @Override
    public void setScalar(int index, ImmutableScalar value) {
        // Only single scalars can be placed into one slot; an array-typed value is rejected before
        // anything is written.
        if (!value.getType().isScalar()) {
            throw new IllegalArgumentException("Only scalar values are accepted: '" + value.getType() + "'");
        }

        // An untyped array takes the incoming scalar's type; otherwise the value is converted to
        // this array's element type, so an INT scalar placed into a double array is read with
        // getDouble and stored as a double.
        Type type = getType();
        if (type == Type.UNDEFINED) {
            type = value.getType();
        } else {
            type = Type.convertToScalarType(type);
        }

        switch (type) {
        case BOOLEAN:
            setBoolean(index,
                       value.getBoolean());
            break;
        case BYTE:
            setByte(index,
                    value.getByte());
            break;
        case DOUBLE:
            setDouble(index,
                      value.getDouble());
            break;
        case FLOAT:
            setFloat(index,
                     value.getFloat());
            break;
        case INT:
            setInt(index,
                   value.getInt());
            break;
        case LONG:
            setLong(index,
                    value.getLong());
            break;
        case SHORT:
            setShort(index,
                     value.getShort());
            break;
        // Both string-like scalar types are stored through setString.
        case STRING:
        case TEXT_DOCUMENT:
            setString(index,
                      value.getString());
            break;
        // Any other resolved type, including an undefined one, is rejected with the type in the
        // message.
        default:
            throw new IllegalArgumentException("Mismatching value type: " + type);
        }

        super.setDefined(true);
    }

    @Override
    public void setScalars(ImmutableScalar[] values) {
        // The scalars are converted using this array's own type, and the resulting primitive array
        // then passes unchanged through setObject's normalization.
        setObject(convertToPrimitiveArray(values,
                                          getType()));
        super.setDefined(true);
    }

    @Override
    public ScalarArray asVector(int length) {
        // No copy is made: a matching length returns this same instance, and any other length
        // throws.
        if (length != getLength()) {
            throw new IllegalArgumentException("cannot convert between vectors of different length");
        }

        return this;
    }

    @Override
    public ScalarArray2D asMatrix(int[] dims) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int indexOf(Object value) {
        // An empty array always reports -1 without converting value.
        if (getLength() == 0) {
            return -1;
        }

        // TODO solve boolean issue
        if (Type.isFloatingType(getType())) {
            // Numbers are widened with doubleValue and anything else is parsed from its toString;
            // Arrays.binarySearch needs the doubles in ascending order and returns a negative
            // value, minus the insertion point minus one, when the value is absent.
            double doubleValue = 0;
            if (value instanceof Number) {
                doubleValue = ((Number) value).doubleValue();
            } else {
                doubleValue = ValueConverter.convertToDouble(value.toString());
            }
            return Arrays.binarySearch(getDoubles(),
                                       doubleValue);
        } else if (Type.STRING == Type.convertToScalarType(getType())) {
            return Arrays.binarySearch(getStrings(),
                                       value.toString());
        } else {
            // Remaining types are searched as longs; a Number is narrowed with longValue, so 7.9
            // searches for 7, while other objects are parsed from their string form.
            long longValue = 0;
            if (value instanceof Number) {
                longValue = ((Number) value).longValue();
            } else {
                longValue = ValueConverter.convertToLong(value.toString());
            }
            return Arrays.binarySearch(getLongs(),
                                       longValue);
        }
    }

    @Override
    public ScalarArray subArray(int index1, int index2) {
        // The range is inclusive at both ends and must lie within 0 to getLength() - 1.
        if (index1 > index2) {
            throw new OperationException("index1 must be less than or equal to index2");
        }

        if (index2 >= getLength()) {
            throw new OperationException("index2 is bigger than the size of this StringArray");
        }

        if (index1 < 0) {
            throw new OperationException("index1 must be greater than or equals to zero");
        }

        // Inclusive length: index1 = 2 and index2 = 4 give 3 elements.
        int resultLength = index2 - index1 + 1;

        // Floating types are copied as doubles and all others as longs; in both cases the copy is
        // wrapped in a new array of this array's type, leaving this array untouched.
        if (Type.isFloatingType(getType())) {
            double[] resultArray = new double[resultLength];
            System.arraycopy(getDoubles(),
                             index1,
                             resultArray,
                             0,
                             resultLength);
            return new ScalarArrayImpl(getType(), createValue(getType(),
                                                              resultArray));
        } else {
            // TODO handle boolean type
            long[] resultArray = new long[resultLength];
            System.arraycopy(getLongs(),
                             index1,
                             resultArray,
                             0,
                             resultLength);
            return new ScalarArrayImpl(getType(), createValue(getType(),
                                                              resultArray));
        }
    }

    @Override
    public void insert(int index, double value) {
        // Builds an array one element longer: index n appends, index 0 shifts everything right,
        // and any other index splits the copy; for example [a, b, c] with index 1 and value x
        // gives [a, x, b, c].
        double[] valueArray = getDoubles();

        // create new array in case there is none yet.
        if (valueArray == null) {
            // A missing double array is treated as empty, so inserting at 0 gives a single-element
            // array.
            valueArray = new double[0];
        }
        int n = getLength();
        double[] newValueArray = new double[n + 1];

        if (index == n) {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             0,
                             n);
            newValueArray[n] = value;
        } else if (index == 0) {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             1,
                             n);
            newValueArray[0] = value;
        } else {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             0,
                             index);
            newValueArray[index] = value;
            System.arraycopy(valueArray,
                             index,
                             newValueArray,
                             index + 1,
                             n - index);
        }
        // The whole contents are replaced, which also marks the value defined.
        setDoubles(newValueArray);
    }

    @Override
    public void insertAll(int indexes[], double[] values) {

        // A null index array means every value goes to the end, in the given order.
        if (indexes == null) {
            // should behave like an append operation
            appendAll(values);
            return;
        }

        double[] valueArray = getDoubles();

        // Each value needs exactly one insertion index; the check runs before any new array is
        // built.
        if (indexes.length != values.length) {
            throw new IllegalArgumentException("both array must be of same length");
        }

        int addCount = indexes.length;
        int newSize = getLength() + addCount;

        double[] newValueArray = new double[newSize];

        // Merge walk: indexes must be in ascending order and each one names the position in the
        // original array before which its value goes. For example [a, b, c] with indexes {1, 3}
        // and values {x, y} gives [a, x, b, c, y]; repeated indexes insert their values one after
        // another in the given order.
        int indexInIndexes = 0;
        int indexInValueArray = 0;

        // At each output slot the next pending index is compared with the position in the original
        // array: a match takes the next inserted value, otherwise the next original element is
        // copied.
        for (int i = 0; i < newSize; i++) {
            // once all values in indexes have been inserted, use -1
            int added = indexInIndexes < addCount ? indexes[indexInIndexes] : -1;
            if (added == indexInValueArray) {
                newValueArray[i] = values[indexInIndexes];
                indexInIndexes++;
            } else {
                newValueArray[i] = valueArray[indexInValueArray];
                indexInValueArray++;
            }
        }

        setDoubles(newValueArray);
    }

    @Override
    public void remove(int index) {

        // A missing double array leaves the contents as they are and does not change the defined
        // flag.
        double[] valueArray = getDoubles();

        if (valueArray == null) {
            // nothing to remove
            return;
        }

        // The new array is one element shorter: index n - 1 drops the last element, 0 drops the
        // first, and any other index joins the parts before and after it; for example [a, b, c, d]
        // with index 1 gives [a, c, d].
        int n = getLength();
        double[] newValueArray = new double[n - 1];

        if (index == n - 1) {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             0,
                             n - 1);
        } else if (index == 0) {
            System.arraycopy(valueArray,
                             1,
                             newValueArray,
                             0,
                             n - 1);
        } else {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             0,
                             index);
            System.arraycopy(valueArray,
                             index + 1,
                             newValueArray,
                             index,
                             n - index - 1);
        }
        setDoubles(newValueArray);
    }

    @Override
    public void removeAll(int[] indexes) {

        // Returns early, with no change, when there are no values or no indexes to remove.
        double[] valueArray = getDoubles();

        if (valueArray == null) {
            // nothing to remove
            return;
        }

        if (indexes.length == 0) {
            // nothing to remove
            return;
        }

        // Sorts the caller's index array in place so a single forward pass can skip each removed
        // position; for example [a, b, c, d] with {3, 0} becomes {0, 3} and leaves [b, c].
        Arrays.sort(indexes);
        int n = getLength();

        int indexInIndexes = 0;
        int indexNewValueArray = 0;

        // The result is sized by the number of indexes, so each index must be distinct and within
        // 0 to n - 1.
        double[] newValueArray = new double[n - indexes.length];
        for (int i = 0; i < n; i++) {
            if (indexInIndexes < indexes.length && i == indexes[indexInIndexes]) {
                indexInIndexes++;
            } else {
                newValueArray[indexNewValueArray] = valueArray[i];
                indexNewValueArray++;
            }
        }
        setDoubles(newValueArray);
    }

    /**
     * Concatenates values after the current doubles, or copies values alone when no array exists;
     * for example [a, b] plus {x} gives [a, b, x].
     */
    private void appendAll(double[] values) {
        int addCount = values.length;
        int newSize = getLength() + addCount;

        double[] valueArray = getDoubles();
        double[] newValueArray = new double[newSize];
        if (valueArray == null) {
            System.arraycopy(values,
                             0,
                             newValueArray,
                             0,
                             values.length);
        } else {
            System.arraycopy(valueArray,
                             0,
                             newValueArray,
                             0,
                             valueArray.length);
            System.arraycopy(values,
                             0,
                             newValueArray,
                             valueArray.length,
                             values.length);
        }
        setDoubles(newValueArray);
    }

    /**
     * <p>
     * Converts the specified object to an object that can be handled by a {@link ScalarArrayImpl} instance.
     * </p>
     *
     * @param object the object to be converted
     * @param type   the type that is suitable to hold the contents of the object, i.e. the type of this scalar array
     * @return the input object, unless it was of a currently not supported object type.
     * @throws IllegalArgumentException if the object is not of a type supported by this array
     */
    protected static Object convertToSupportedObject(Object object, Type type) {
        // A null object is returned as is, so the delegate receives null.
        if (object == null) {
            return object;
        }

        // Single numbers and strings pass through unchanged, and a scalar is replaced by the
        // object it holds.
        if ((object instanceof Number) || (object instanceof String)) {
            return object;
        }
        if (object instanceof ImmutableScalar) {
            return ((ImmutableScalar) object).getObject();
        }

        // Any other object that is not an array, and any primitive array, is returned unchanged;
        // type is used only when an object array must be converted.
        if (!object.getClass().isArray()) {
            return object;
        }

        Class<?> compType = object.getClass().getComponentType();
        if (compType.isPrimitive()) {
            return object;
        }

        return convertToPrimitiveArray((Object[]) object,
                                       type);
    }

    /**
     * <p>
     * Converts the specified scalar array to a primitive array.
     * </p>
     *
     * @param scalars the scalars to be converted to a primitive array
     * @param type    the type of the array values, which shall be used when converting the array
     * @return a primitive array object that contains the values of the specified scalars
     */
    protected static Object convertToPrimitiveArray(ImmutableScalar[] scalars, Type type) {
        // The array type is mapped to its scalar counterpart and each scalar is read through the
        // matching typed getter, so each element is converted to that type, for example getDouble
        // for a double array.
        switch (Type.convertToScalarType(type)) {
        case BOOLEAN:
            boolean[] bools = new boolean[scalars.length];
            for (int i = 0; i < bools.length; i++) {
                bools[i] = scalars[i].getBoolean();
            }
            return bools;
        case BYTE:
            byte[] bytes = new byte[scalars.length];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = scalars[i].getByte();
            }
            return bytes;
        case DOUBLE:
            double[] doubles = new double[scalars.length];
            for (int i = 0; i < doubles.length; i++) {
                doubles[i] = scalars[i].getDouble();
            }
            return doubles;
        case FLOAT:
            float[] floats = new float[scalars.length];
            for (int i = 0; i < floats.length; i++) {
                floats[i] = scalars[i].getFloat();
            }
            return floats;
        case INT:
            int[] ints = new int[scalars.length];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = scalars[i].getInt();
            }
            return ints;
        case LONG:
            long[] longs = new long[scalars.length];
            for (int i = 0; i < longs.length; i++) {
                longs[i] = scalars[i].getLong();
            }
            return longs;
        case SHORT:
            short[] shorts = new short[scalars.length];
            for (int i = 0; i < shorts.length; i++) {
                shorts[i] = scalars[i].getShort();
            }
            return shorts;
        case STRING:
            String[] strings = new String[scalars.length];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = scalars[i].getString();
            }
            return strings;
        // Only the eight scalar types listed are handled; any other type throws with the original
        // type in the message.
        default:
            throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }

    /**
     * <p>
     * Converts the specified object array to a primitive array. If the specified object array is empty, an empty
     * <code>String</code> array is returned.
     * </p>
     *
     * @param values the object array to be converted
     * @param type   the new type of the values that will be inside the primitive array.
     * @return a primitive array object that contains the values of the specified object array
     */
    protected static Object convertToPrimitiveArray(Object[] values, Type type) {
        // An empty input gives an empty String array no matter which type was requested.
        if (values.length == 0) {
            return new String[0];
        } else {
            // Only the first element decides the branch; in the scalar branch every later element
            // is cast to ImmutableScalar and throws ClassCastException if it is of another kind.
            Object element = values[0];
            if (element instanceof ImmutableScalar) {
                ImmutableScalar[] array = new ImmutableScalar[values.length];
                for (int i = 0; i < array.length; i++) {
                    array[i] = (ImmutableScalar) values[i];
                }
                return convertToPrimitiveArray(array,
                                               type);
            } else if ((element instanceof Number) || (element instanceof Boolean) || (element instanceof String)) {
                // Boxed numbers, booleans and strings are passed whole to ValueConverter, and type
                // is not used in this branch.
                return ValueConverter.convertToPrimitiveArray(values);
            } else {
                // Any other element class is rejected, and the message names that class.
                throw new IllegalArgumentException("The array contains objects of unsupported type '"
                        + element.getClass().getName()
                        + "'");
            }
        }
    }

}
