/*
 * Keeps an ordered list of discrete functions that all callers address by position. Methods taking
 * a function index check that index and then delegate to that one function. The other overloads
 * apply the same operation to every function and combine the results: boolean results are ORed and
 * counts are summed. getYs, toXArray and subView build views across all functions, and clone
 * copies each function in turn. Checked exceptions from cloning are passed on unchanged through
 * rethrow.
 */
package cern.accsoft.commons.value.spi.function;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueFactory;
import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.AbstractValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * The <code>DiscreteFunctionsArrayImpl</code> is an implementation of {@link DiscreteFunctionsArray} backed by a
 * list of discrete functions.
 * </p>
 * 
 * 
 */
public class DiscreteFunctionsArrayImpl extends AbstractValue implements DiscreteFunctionsArray, Serializable {

    /** Generated serial uid */
    private static final long serialVersionUID = 7489815160823038388L;

    /** Array of functions */
    private List<DiscreteFunction> functions = new ArrayList<DiscreteFunction>();

    /**
     * Creates a new defined FunctionsArray that contains a single empty function.
     */
    public DiscreteFunctionsArrayImpl() {
        super(Type.FUNCTIONS_ARRAY);
        setDefined(true);
        // The default array holds exactly one function, built from empty x and y arrays, so
        // getFunctionsCount returns 1 from the start.
        functions.add(new DiscreteFunctionArrayImpl(new double[] {}, new double[] {}));
    }

    /**
     * Creates a new <code>DiscreteFunctionsArrayImpl</code> from an array of <code>DiscreteFunction</code>s.
     * 
     * @param src
     *            source functions array.
     * @throws IllegalArgumentException
     *             if given functions array is <code>null</code> or empty or
     *             exists any <code>null</code> or empty function in given array.
     */
    public DiscreteFunctionsArrayImpl(ImmutableDiscreteFunction[] src) {
        super(Type.FUNCTIONS_ARRAY);
        try {
            setDefined(true);

            // A null or zero-length array is rejected, even though the message mentions only null.
            if (src == null || src.length == 0) {
                throw new IllegalArgumentException("Source functions array cannot be null");
            } else if (src.length > 1 || (src.length == 1 && src[0].size() > 0)) {

                // Validation runs only when there are several functions or a single non-empty one,
                // so an array holding one empty function is accepted and copied as it is, like the
                // default constructor.
                for (ImmutableDiscreteFunction idf : src) {
                    if (idf == null || idf.size() == 0) {
                        throw new IllegalArgumentException("Source functions cannot be null or empty");
                    }
                }

                /* Check that every function has the same length */
                for (int i = 0; i < src.length - 1; i++) {
                    // Here "same length" means the same last x-coordinate, compared between
                    // neighbours. For example, x {0,1,2} and {0,2} both end at 2 and pass even
                    // though their point counts differ.
                    if (Double.compare(src[i].getX(src[i].size() - 1), src[i + 1].getX(src[i + 1].size() - 1)) != 0) {
                        throw new IllegalArgumentException("All given functions must have the same length");
                    }
                }
            }

            // Each source function is stored as its clone rather than as the given reference.
            for (ImmutableDiscreteFunction immutableDiscreteFunction : src) {
                functions.add((DiscreteFunction) immutableDiscreteFunction.clone());
            }
        } catch (Throwable throwable) {
            // IllegalArgumentException and any checked exception from clone leave the constructor
            // unchanged, without being wrapped.
            throw rethrow(throwable);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setY(int functionIndex, int index, double value) {
        // Only the function index is checked here; the point index is left to the selected
        // function.
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        functions.get(functionIndex).setY(index, value);
    }

    /** {@inheritDoc} */
    @Override
    public boolean insert(int functionIndex, double xCoordinate) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).insert(xCoordinate);
    }

    /** {@inheritDoc} */
    @Override
    public boolean insert(double xCoordinate) {
        boolean inserted = false;
        for (int index = 0; index < functions.size(); index++) {
            DiscreteFunction f = functions.get(index);
            // The non-short-circuit |= makes every function receive the point, each with its own
            // interpolated y, even after an earlier function already returned true.
            inserted |= f.insert(xCoordinate, f.interpolate(xCoordinate));
        }
        return inserted;
    }

    /** {@inheritDoc} */
    @Override
    public boolean insert(int functionIndex, double xCoordinate, double yCoordinate) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).insert(xCoordinate, yCoordinate);
    }

    /** {@inheritDoc} */
    @Override
    public int insertAll(int functionIndex, ImmutableDiscreteFunction discreteFunction, double xOffset) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).insertAll(discreteFunction, xOffset);
    }

    /** {@inheritDoc} */
    @Override
    public int insertAll(int functionIndex, double[] xCoordinates) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).insertAll(xCoordinates);
    }

    @Override
    public int insertAll(double[] xCoordinates) {
        // Counts are summed across functions, so inserting two new x-values into three functions
        // can return up to 6.
        int insertedCoordinates = 0;
        for (int index = 0; index < functions.size(); index++) {
            DiscreteFunction f = functions.get(index);
            insertedCoordinates += f.insertAll(xCoordinates);
        }
        return insertedCoordinates;
    }

    /** {@inheritDoc} */
    @Override
    public int retainAll(int functionIndex, ImmutableDiscreteFunction discreteFunction, double xOffset) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).retainAll(discreteFunction, xOffset);
    }

    /** {@inheritDoc} */
    @Override
    public boolean remove(int functionIndex, double xCoordinate) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).remove(xCoordinate);
    }

    @Override
    public boolean remove(double xCoordinate) {
        boolean removed = false;
        for (int index = 0; index < functions.size(); index++) {
            DiscreteFunction f = functions.get(index);
            // As with insert, |= keeps the loop going so each function is asked to remove the
            // x-value, not just the first one that has it.
            removed |= f.remove(xCoordinate);
        }
        return removed;
    }

    /** {@inheritDoc} */
    @Override
    public int removeAll(int functionIndex, double[] xCoordinates) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).removeAll(xCoordinates);
    }

    @Override
    public int removeAll(double[] xCoordinates) {
        int removeCount = 0;
        for (int index = 0; index < functions.size(); index++) {
            DiscreteFunction f = functions.get(index);
            removeCount += f.removeAll(xCoordinates);
        }
        return removeCount;
    }

    /** {@inheritDoc} */
    @Override
    public void translate(int functionIndex, double offset) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        functions.get(functionIndex).translate(offset);
    }

    @Override
    public void translate(double offset) {
        // Every function is shifted by the same offset, so shared x-values stay aligned across
        // functions.
        for (int index = 0; index < functions.size(); index++) {
            DiscreteFunction f = functions.get(index);
            f.translate(offset);
        }
    }

    /** {@inheritDoc} */
    @Override
    public DiscreteFunction subView(int functionIndex, double fromX, double toX) {
        Assert.isTrue(0 <= functionIndex && functionIndex < functions.size());
        return functions.get(functionIndex).subView(fromX, toX);
    }

    /** {@inheritDoc} */
    @Override
    public DiscreteFunctionsArray subView(double fromX, double toX) {
        List<DiscreteFunction> subFunctions = new ArrayList<DiscreteFunction>();
        for (DiscreteFunction existingFunction : functions) {
            // subFunction is used instead of subView, so the result is built from copies and no
            // boundary points are inserted into this array's functions.
            subFunctions.add(existingFunction.subFunction(fromX, toX));
        }
        return ValueFactory.createDiscreteFunctionsArray(subFunctions.toArray(new DiscreteFunction[0]));
    }

    /** {@inheritDoc} */
    @Override
    public double[] getYs(double x) {
        // Only exact x matches are read, with no interpolation. For a function with points at x=1
        // and x=2, getYs(1.5) gives NaN for that function.
        double[] yValues = new double[functions.size()];
        for (int i = 0; i < functions.size(); i++) {
            int index = functions.get(i).indexOf(x);
            if (index < 0) {
                yValues[i] = Double.NaN;
            } else {
                yValues[i] = functions.get(i).getY(index);
            }
        }
        return yValues;
    }

    /** {@inheritDoc} */
    @Override
    public double[] toXArray() {

        // LinkedHashSet gives the union in first-seen order, sorted below so x ascends as in each
        // function. Boxed Double equality treats NaN as equal to itself and 0.0 and -0.0 as distinct.
        Set<Double> xList = new LinkedHashSet<Double>();
        for (ImmutableDiscreteFunction function : functions) {
            for (double x : function.toXArray()) {
                xList.add(x);
            }
        }
        // The set is copied into a primitive array and then sorted. For example, functions with x
        // {0,2} and {1,2} give the set {0,2,1}, which becomes [0,1,2].
        int i = 0;
        double[] xArray = new double[xList.size()];
        Iterator<Double> it = xList.iterator();
        while (it.hasNext()) {
            xArray[i++] = it.next();
        }
        Arrays.sort(xArray);
        return xArray;
    }

    @Override
    public int getFunctionsCount() {
        return functions.size();
    }

    @Override
    public DiscreteFunction[] getFunctions() {
        // The array is new, but its elements are the stored functions themselves, so changing a
        // returned function changes this array.
        return functions.toArray(new DiscreteFunction[functions.size()]);
    }

    @Override
    public DiscreteFunction getFunction(int index) {
        // The index is not checked with Assert here, so an out-of-range index fails inside
        // List.get.
        return functions.get(index);
    }

    @Override
    public String getString() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < functions.size(); i++) {
            // Each function appears under a header line "function i = " followed by its own string
            // and a newline.
            str.append("function ").append(i).append(" = \n");
            str.append(functions.get(i).getString());
            str.append("\n");
        }
        return str.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes the result false for null and for any class that is not
        // DiscreteFunctionsArrayImpl or a subclass of it.
        if (!(obj instanceof DiscreteFunctionsArrayImpl)) {
            return false;
        }
        DiscreteFunctionsArrayImpl other = (DiscreteFunctionsArrayImpl) obj;
        if (getFunctionsCount() != other.getFunctionsCount()) {
            return false;
        }
        // Functions are compared pairwise by position, so the same functions in a different order
        // are not equal.
        for (int i = 0; i < functions.size(); i++) {
            if (!functions.get(i).equals(other.getFunction(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // The count is folded in first, and then each function's hash in order, which matches the
        // order-sensitive equals. With no functions the result is 1; with one function of hash h
        // it is 992 + h.
        result += prime * getFunctionsCount();
        for (int i = 0; i < getFunctionsCount(); i++) {
            result = prime * result + getFunction(i).hashCode();
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Object clone() {
        try {
            // super.clone copies the reference to the same list, so a new list of cloned functions
            // replaces it. Without that, the clone and the original would share and change the
            // same functions.
            DiscreteFunctionsArrayImpl clone = (DiscreteFunctionsArrayImpl) super.clone();
            clone.functions = new ArrayList<DiscreteFunction>(functions.size());
            for (DiscreteFunction function : functions) {
                clone.functions.add((DiscreteFunction) function.clone());
            }
            return clone;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void execute(UnaryOperation operation) {
        // The operation receives this array itself and does its work on it.
        operation.execute(this);
    }

    /** {@inheritDoc} */
    @Override
    public final void execute(BinaryOperation operation, ImmutableValue value) {
        operation.execute(this, value);
    }

    /**
     * Rethrows the given throwable unchanged, also when it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(...)" so the compiler
        // treats the catch block as ending there.
        throw (T) throwable;
    }
}
