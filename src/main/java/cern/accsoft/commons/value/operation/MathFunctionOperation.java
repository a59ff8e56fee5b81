/*
 * Applies one MathFunction in place to the numbers held by a value: a scalar, every element of an
 * array or 2D array, or the y of every point of one function or of all functions in an array. Each
 * number x is replaced by mathFunction.interpolate(x) and read and written as a double; x
 * positions of function points stay unchanged.
 */
package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.MathFunction;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;

/**
 * <p>
 * An {@link UnaryOperation} implementation based on a {@link MathFunction}.
 * </p>
 */

public class MathFunctionOperation implements UnaryOperation {

    private final MathFunction mathFunction;

    public MathFunctionOperation(MathFunction mathFunction) {
        this.mathFunction = mathFunction;
    }

    @Override
    public OperationType getType() {
        return OperationType.UNARY;
    }

    @Override
    public String toString() {
        return mathFunction.toString();
    }

    @Override
    public void execute(final Scalar c) {
        c.setDouble(mathFunction.interpolate(c.getDouble()));
    }

    @Override
    public void execute(final ScalarArray c) {
        // The length is read once before the loop, as each element is rewritten in place.
        for (int n = 0, N = c.getLength(); n < N; n++) {
            c.setDouble(n, mathFunction.interpolate(c.getDouble(n)));
        }
    }

    @Override
    public void execute(final ScalarArray2D c) {
        // The 2D array is walked by flat index over getLength(), so rows and columns need no
        // separate handling.
        for (int n = 0, N = c.getLength(); n < N; n++) {
            c.setDouble(n, mathFunction.interpolate(c.getDouble(n)));
        }
    }

    @Override
    public void execute(final DiscreteFunction f) {
        for (int n = 0, N = f.size(); n < N; n++) {
            f.setY(n, mathFunction.interpolate(f.getY(n)));
        }
    }

    @Override
    public void execute(final DiscreteFunctionsArray functionsArray) {
        // Each point is read from the function got from the array and written back through the
        // array's setY with the function index.
        for (int functionIndex = 0; functionIndex < functionsArray.getFunctionsCount(); functionIndex++) {
            ImmutableDiscreteFunction f = functionsArray.getFunction(functionIndex);

            for (int n = 0, N = f.size(); n < N; n++) {
                functionsArray.setY(functionIndex, n, mathFunction.interpolate(f.getY(n)));
            }
        }
    }
}
