/*
 * Replaces each value of the first operand, in place, with the larger of it and the second
 * operand. Overloads cover scalars, scalar arrays and discrete functions against a constant or a
 * matching operand. Expression-based functions hand the work back to the function, with a constant
 * wrapped in a ConstantExpression. Two discrete functions are combined only over the x range of
 * the second.
 */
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
 * Corresponds to {@link Math#max(double, double)}.
 */
public class Max extends AbstractBinaryOperation {

    @Override
    public String toString() {
        return "max";
    }

    protected void performOperation(ExpressionBasedFunction f, double value) {
        f.performOperation(this, new ConstantExpression(value));
    }

    @Override
    protected void performOperation(DiscreteFunction f, double value) {
        int n = f.size();
        for (int i = 0; i < n; i++) {
            f.setY(i, Math.max(f.getY(i), value));
        }
    }

    @Override
    protected void performOperation(Scalar c, double value) {
        c.setDouble(Math.max(c.getDouble(), value));
    }

    @Override
    protected void performOperation(Scalar c, long value) {
        // Longs are compared directly and written only when larger, so they keep full long
        // precision instead of passing through double.
        if (value > c.getLong()) {
            c.setLong(value);
        }
    }

    @Override
    protected void performOperation(ScalarArray c, double value) {
        int n = c.getLength();
        for (int i = 0; i < n; i++) {
            c.setDouble(i, Math.max(c.getDouble(i), value));
        }
    }

    @Override
    protected void performOperation(ScalarArray c, long value) {
        int n = c.getLength();
        for (int i = 0; i < n; i++) {
            if (value > c.getLong(i)) {
                c.setLong(i, value);
            }
        }
    }

    @Override
    protected void performOperation(DiscreteFunction f1, ImmutableDiscreteFunction f2) {
        if (f1.size() == 0 || f2.size() == 0) {
            return;
        }

        // Merging f2's x values into f1 ensures that indexOf below finds both ends of f2's range
        // in f1.
        f1.insertAll(f2.toXArray());

        int n1 = f1.indexOf(f2.getX(0));
        int n2 = f1.indexOf(f2.getX(f2.size() - 1));

        for (int i = n1; i <= n2; i++) {
            double y1 = f1.getY(i);
            double y2 = f2.interpolate(f1.getX(i));

            // A NaN in f2 leaves the point alone, and a NaN in f1 takes f2's value: NaN against 3
            // gives 3, where Math.max would give NaN.
            if (Double.isNaN(y2)) {
                continue;
            } else if (Double.isNaN(y1)) {
                f1.setY(i, y2);
            } else {
                f1.setY(i, Math.max(y1, y2));
            }
        }
    }

    @Override
    protected void performOperation(ScalarArray c1, ImmutableScalarArray c2) {
        // Arrays combine element by element, so their lengths must match.
        if (c1.getLength() != c2.getLength()) {
            throw new OperationException(
                    "Cannot perform operation of two ConstantArray that are not of same length");
        }

        int n = c1.getLength();
        for (int i = 0; i < n; i++) {
            // Computed in double for every array type.
            c1.setDouble(i, Math.max(c1.getDouble(i), c2.getDouble(i)));
        }
    }

    protected void performOperation(ExpressionBasedFunction f1, ExpressionBasedFunction f2) {
        f1.performOperation(this, f2);
    }
}
