/*
 * Builds the shared behaviour of a discrete function on top of the `size`, `getX`, `getY`,
 * `insert`, `setY`, `toXArray` and `toYArray` members supplied by a subclass. The function also
 * acts as a single scalar value through its first point's y-value: every typed getter reads
 * `getDouble` and converts it, and every typed setter converts its input and goes through
 * `setDouble`. Interpolation, JAPC conversion and operations are delegated to helper classes,
 * while text output, equality and hashing walk the points in index order.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.ObjectUtils;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctions;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionList;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.Values;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.AbstractValue;
import cern.accsoft.commons.value.spi.ScalarArray2DImpl;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.value.simple.DiscreteFunctionValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.ValueConverter;

import java.io.Serializable;

/**
 * Basic {@link DiscreteFunction} implementation class. Implements the {@link #isDiscrete()} method.
 * 
 */
public abstract class DiscreteFunctionImpl extends AbstractValue implements DiscreteFunction, Serializable {

    /** Serial version UID. */
    private static final long serialVersionUID = 5384808733208115201L;

    /**
     * Creates a <code>DiscreteFunctionImpl</code> object, with type {@link Type#FUNCTION}.
     * 
     * @see #DiscreteFunctionImpl(Type)
     */
    protected DiscreteFunctionImpl() {
        // Defaults to `FUNCTION`, so the type check in the other constructor always passes for
        // this path.
        this(Type.FUNCTION);
    }

    @Override
    public DiscreteFunction makeMutable() {
        // The mutable copy is whatever the subclass `clone` returns, cast to `DiscreteFunction`.
        return (DiscreteFunction) clone();
    }

    /**
     * Creates a <code>DiscreteFunctionImpl</code> object, with type given as parameter.
     * 
     * @param type supposed to be {@link Type#FUNCTION} or {@link Type#FUNCTION_LIST}.
     * @throws IllegalArgumentException if <code>type</code> is not {@link Type#FUNCTION} nor
     *             {@link Type#FUNCTION_LIST}.
     * @see Type#FUNCTION
     * @see Type#FUNCTION_LIST
     */
    protected DiscreteFunctionImpl(Type type) {
        // Java requires the superclass call first, so the `AbstractValue` part is built before an
        // unsupported type is rejected.
        super(type);
        if ((type != Type.FUNCTION) && (type != Type.FUNCTION_LIST)) {
            throw new IllegalArgumentException("Not supported value type. Expected FUNCTION or FUNCTION_LIST");
        }
    }

    @Override
    public ScalarArray2D toScalarArray2D() {
        // Packs all x-values, then all y-values, into one flat array shaped {2, n}, so row 0 holds
        // x and row 1 holds y. For example, x={1,2} and y={5,6} give {1,2,5,6} with dimensions
        // {2,2}. The shape uses x's length, so both arrays are expected to have the same size.
        double[] x = toXArray();
        double[] y = toYArray();
        double[] array = new double[x.length + y.length];
        System.arraycopy(x, 0, array, 0, x.length);
        System.arraycopy(y, 0, array, x.length, y.length);
        SimpleParameterValue spv = new DoubleArrayValue(array, new int[] { 2, x.length });
        return new ScalarArray2DImpl(Type.DOUBLE_ARRAY_2D, spv);
    }

    @Override
    public final boolean isDiscrete() {
        return true;
    }

    @Override
    public double getLength() {
        // Returns the x-span from the first to the last point, which is valid because x-values are
        // kept ascending. Points at x 2, 5 and 9 give 7, a single point gives 0, and an empty
        // function gives NaN.
        int size = size();
        if (size == 0) {
            return Double.NaN;
        } else {
            return getX(size - 1) - getX(0);
        }
    }

    @Override
    public final double interpolate(double x) {
        // The point lookup and interpolation rule are left entirely to
        // `DiscreteFunctions.interpolate`.
        return DiscreteFunctions.interpolate(this, x);
    }

    @Override
    public final void execute(UnaryOperation operation) {
        operation.execute(this);
    }

    @Override
    public final void execute(BinaryOperation operation, ImmutableValue value) {
        operation.execute(this, value);
    }

    @Override
    public SimpleParameterValue toSimpleParameterValue() {
        cern.japc.DiscreteFunction df = DiscreteFunctions.convertToJAPCFunction(this);
        return new DiscreteFunctionValue(df);
    }

    @Override
    public boolean getBoolean() {
        return ValueConverter.convertToBoolean(getDouble());
    }

    @Override
    public byte getByte() {
        return ValueConverter.convertToByte(getDouble());
    }

    @Override
    public double getDouble() {
        // The scalar view of the function is the y-value of its first point, or NaN when there are
        // no points.
        if (size() == 0) {
            return Double.NaN;
        } else {
            return getY(0);
        }
    }

    @Override
    public float getFloat() {
        return ValueConverter.convertToFloat(getDouble());
    }

    @Override
    public int getInt() {
        return ValueConverter.convertToInt(getDouble());
    }

    @Override
    public long getLong() {
        return ValueConverter.convertToLong(getDouble());
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public short getShort() {
        return ValueConverter.convertToShort(getDouble());
    }

    @Override
    public void setBoolean(boolean value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setByte(byte value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setDouble(double value) {
        // An empty function gains one point at x=0 (the int literal widens to double). Otherwise
        // only the first y-value is overwritten and its x-value stays as it is.
        if (size() == 0) {
            insert(0, value);
        } else {
            setY(0, value);
        }
    }

    @Override
    public void setFloat(float value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setInt(int value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setLong(long value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setShort(short value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public void setString(String value) {
        setDouble(ValueConverter.convertToDouble(value));
    }

    @Override
    public String getString() {
        // Prints at most 10 points as "x y" pairs separated by commas. For example, 13 points
        // print 10 pairs followed by ", ...(3 more)", and an empty function prints "[]".
        final int MAX_ELTS = 10;
        int SIZE = size();
        int n = SIZE > MAX_ELTS ? MAX_ELTS : SIZE;
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(Double.toString(getX(i)));
            sb.append(' ');
            sb.append(Double.toString(getY(i)));
            if (i < n - 1) {
                sb.append(", ");
            }
        }
        if (n < SIZE) {
            sb.append(", ...(").append(SIZE - n).append(" more)");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void setObject(Object obj) {
        // A function cannot be replaced through the generic object setter, so this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return getString();

    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Equality spans implementations: any non-list `ImmutableDiscreteFunction` with the same
        // size and matching x and y at each index is equal, with the values compared through
        // `Values.equals`.
        if (!(obj instanceof ImmutableDiscreteFunction) || (obj instanceof ImmutableDiscreteFunctionList)) {
            return false;
        }
        ImmutableDiscreteFunction other = (ImmutableDiscreteFunction) obj;
        final int size = size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!Values.equals(getX(i), other.getX(i)) || !Values.equals(getY(i), other.getY(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each point's x hash and then its y hash with prime 31, so the result depends on
        // point order. An empty function hashes to 1.
        final int prime = 31;
        int result = 1;
        final int size = size();
        for (int i = 0; i < size; i++) {
            result = prime * result + ObjectUtils.hashCode(getX(i));
            result = prime * result + ObjectUtils.hashCode(getY(i));
        }
        return result;
    }

}
