package cern.accsoft.commons.value.spi.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.expression.ConstantExpression;
import cern.accsoft.commons.value.operation.AbstractBinaryOperation;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.spi.function.ExpressionBasedFunction;

/**
 * Corresponds to {@link Math#IEEEremainder(double, double)}.
 */
public class IEEEremainder extends AbstractBinaryOperation {

    @Override
    public String toString() {
        return "IEEEremainder";
    }

    /**
     * The operation is recorded on the expression with the value wrapped as a constant instead of
     * being evaluated now.
     */
    protected void performOperation(ExpressionBasedFunction f, double value) {
        f.performOperation(this, new ConstantExpression(value));
    }

    @Override
    protected void performOperation(DiscreteFunction f, double value) {
        int n = f.size();
        for (int i = 0; i < n; i++) {
            f.setY(i, Math.IEEEremainder(f.getY(i), value));
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * The remainder is computed as specified in {@link Math#IEEEremainder(double, double)}:
     * </p>
     * <blockquote>Returns the remainder operation on two arguments as prescribed by the IEEE 754 standard. The
     * remainder value is mathematically equal to <code>f1 - f2</code> × <i>n</i>, where <i>n</i> is the mathematical
     * integer closest to the exact mathematical value of the quotient <code>f1 / f2</code>, and if two mathematical
     * integers are equally close to <code>f1 / f2</code>, then <i>n</i> is the integer that is even. If the remainder
     * is zero, its sign is the same as the sign of the first argument. If either argument is NaN, or the first argument
     * is infinite, or the second argument is positive zero or negative zero, then the result is NaN. If the first
     * argument is finite and the second argument is infinite, then the result is the same as the first argument.</blockquote>
     */
    @Override
    protected void performOperation(Scalar c, double value) {
        c.setDouble(Math.IEEEremainder(c.getDouble(), value));
    }

    @Override
    protected void performOperation(Scalar c, long value) {
        // The long operand is widened to double, so the result is always stored as a double.
        c.setDouble(Math.IEEEremainder(c.getDouble(), value));
    }

    @Override
    protected void performOperation(ScalarArray c, double value) {
        int n = c.getLength();
        for (int i = 0; i < n; i++) {
            c.setDouble(i, Math.IEEEremainder(c.getDouble(i), value));
        }
    }

    @Override
    protected void performOperation(ScalarArray c, long value) {
        int n = c.getLength();
        for (int i = 0; i < n; i++) {
            c.setDouble(i, Math.IEEEremainder(c.getDouble(i), value));
        }
    }

    @Override
    protected void performOperation(DiscreteFunction f1, ImmutableDiscreteFunction f2) {
        // An empty operand on either side leaves f1 unchanged, so indexOf below never sees an
        // empty function.
        if (f1.size() == 0 || f2.size() == 0) {
            return;
        }

        // f2's x points are merged into f1 first so that every f2 sample position exists in f1 and
        // the loop covers both grids.
        f1.insertAll(f2.toXArray());

        // Only the span from f2's first to last x is combined; points of f1 outside that span keep
        // their values.
        int n1 = f1.indexOf(f2.getX(0));
        int n2 = f1.indexOf(f2.getX(f2.size() - 1));

        for (int i = n1; i <= n2; i++) {
            double y1 = f1.getY(i);
            double y2 = f2.interpolate(f1.getX(i));

            // Where f2 gives NaN the f1 value is kept; where only f1 is NaN it takes f2's value
            // instead of producing NaN.
            if (Double.isNaN(y2)) {
                continue;
            } else if (Double.isNaN(y1)) {
                f1.setY(i, y2);
            } else {
                // IEEE remainder rounds the quotient to nearest, so the result can be negative: 5
                // rem 3 is 5 - 3×2 = -1.
                f1.setY(i, Math.IEEEremainder(y1, y2));
            }
        }
    }

    @Override
    protected void performOperation(ScalarArray c1, ImmutableScalarArray c2) {
        // Arrays are combined element by element, so lengths must match exactly.
        if (c1.getLength() != c2.getLength()) {
            throw new OperationException(
                    "Cannot perform operation of two ConstantArray that are not of same length");
        }

        int n = c1.getLength();
        for (int i = 0; i < n; i++) {
            c1.setDouble(i, Math.IEEEremainder(c1.getDouble(i), c2.getDouble(i)));
        }
    }

    protected void performOperation(ExpressionBasedFunction f1, ExpressionBasedFunction f2) {
        f1.performOperation(this, f2);
    }
}
