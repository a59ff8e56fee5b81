package cern.accsoft.commons.value.spi.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.expression.ConstantExpression;
import cern.accsoft.commons.value.operation.AbstractBinaryOperation;
import cern.accsoft.commons.value.operation.OperationException;
import cern.accsoft.commons.value.spi.function.ExpressionBasedFunction;
import cern.japc.spi.value.simple.ValueConverter;

/**
 * Not symmetric: the value being updated is divided by the operand. Integer values are divided as integers,
 * and a division by an integer zero throws ArithmeticException.
 */
public class Division extends AbstractBinaryOperation {

    @Override
    public String toString() {
        return "/";
    }

    protected void performOperation(ExpressionBasedFunction f, double value) {
        // The function becomes (e / value); a zero value is not checked here and only matters at
        // evaluation.
        f.performOperation(this, new ConstantExpression(value));
    }

    @Override
    protected void performOperation(DiscreteFunction f, double value) {
        int n = f.size();
        for (int i = 0; i < n; i++) {
            // Double division never throws: 1 / 0.0 gives Infinity and 0 / 0.0 gives NaN.
            f.setY(i, f.getY(i) / value);
        }
    }

    @Override
    protected void performOperation(Scalar c, double value) {
        c.setDouble(c.getDouble() / value);
    }

    @Override
    protected void performOperation(Scalar c, long value) {
        // A floating scalar keeps its fraction: 5.0 / 2 gives 2.5.
        if (Type.isFloatingType(c.getType())) {
            c.setDouble(c.getDouble() / value);
        } else {
            // Integer division truncates toward zero: -7 / 2 gives -3.
            c.setLong(c.getLong() / value);
        }
    }

    @Override
    protected void performOperation(ScalarArray c, double value) {
        int n = c.getLength();

        if (Type.isFloatingType(c.getType())) {
            for (int i = 0; i < n; i++) {
                c.setDouble(i, c.getDouble(i) / value);
            }
        } else {
            for (int i = 0; i < n; i++) {
                // The quotient is converted back to long: 7 / 2.0 gives 3.
                c.setLong(i, ValueConverter.convertToLong(c.getLong(i) / value));
            }
        }
    }

    @Override
    protected void performOperation(ScalarArray c, long value) {
        int n = c.getLength();

        if (Type.isFloatingType(c.getType())) {
            for (int i = 0; i < n; i++) {
                c.setDouble(i, c.getDouble(i) / value);
            }
        } else {
            for (int i = 0; i < n; i++) {
                // With a zero value the first element already throws, so the array is left
                // unchanged; an empty array does not throw.
                c.setLong(i, c.getLong(i) / value);
            }
        }
    }

    @Override
    protected void performOperation(DiscreteFunction f1, ImmutableDiscreteFunction f2) {
        // With either function empty, f1 is left untouched and no points are inserted.
        if (f1.size() == 0 || f2.size() == 0) {
            return;
        }

        // f2's x points are merged into f1 first so that the result is defined at every sample of
        // both functions; outside f2's range f1 is left as it was.
        f1.insertAll(f2.toXArray());

        // n1 and n2 rely on both of f2's end x values being present in f1 after the insert.
        int n1 = f1.indexOf(f2.getX(0));
        int n2 = f1.indexOf(f2.getX(f2.size() - 1));

        for (int i = n1; i <= n2; i++) {
            double y1 = f1.getY(i);
            double y2 = f2.interpolate(f1.getX(i));

            // NaN in f2 leaves f1 unchanged, and NaN in f1 is replaced by f2.
            if (Double.isNaN(y2)) {
                continue;
            } else if (Double.isNaN(y1)) {
                f1.setY(i, y2);
            } else {
                // Where f2 interpolates to 0 the quotient becomes Infinity or NaN rather than
                // being skipped.
                f1.setY(i, y1 / y2);
            }
        }
    }

    @Override
    protected void performOperation(ScalarArray c1, ImmutableScalarArray c2) {
        if (c1.getLength() != c2.getLength()) {
            throw new OperationException(NOT_SAME_LENGTH_MSG);
        }

        int n = c1.getLength();

        // The element type of c1 alone decides between double and long arithmetic.
        if (Type.isFloatingType(c1.getType())) {
            for (int i = 0; i < n; i++) {
                c1.setDouble(i, c1.getDouble(i) / c2.getDouble(i));
            }
        } else {
            for (int i = 0; i < n; i++) {
                // A zero in c2 throws ArithmeticException at that index, after the earlier
                // elements have already been divided.
                c1.setLong(i, c1.getLong(i) / c2.getLong(i));
            }
        }
    }

    protected void performOperation(ExpressionBasedFunction f1, ExpressionBasedFunction f2) {
        // The result is (f1 / f2), with f1 as the dividend.
        f1.performOperation(this, f2);
    }

}
