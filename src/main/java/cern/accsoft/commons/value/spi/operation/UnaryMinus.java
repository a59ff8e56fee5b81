/*
 * Negates a value in place, covering discrete functions, arrays of discrete functions, scalars,
 * scalar arrays and two-dimensional arrays. Floating data is multiplied by -1.0 and integer arrays
 * are negated in long, while a boolean scalar is logically inverted instead.
 */
package cern.accsoft.commons.value.spi.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.japc.spi.value.simple.ValueConverter;

/**
 * Negates the operand; a boolean scalar is inverted instead.
 */
public class UnaryMinus implements UnaryOperation {

    @Override
    public OperationType getType() {
        return OperationType.UNARY;
    }

    @Override
    public String toString() {
        return "-";
    }

    @Override
    public void execute(DiscreteFunction f) {
        int n = f.size();
        for (int i = 0; i < n; i++) {
            // Multiplying by -1.0 flips the sign; NaN stays NaN and 0.0 becomes -0.0.
            f.setY(i, f.getY(i) * (-1.0));
        }
    }

    @Override
    public void execute(DiscreteFunctionsArray daa) {
        for (int functionIndex = 0; functionIndex < daa.getFunctionsCount(); functionIndex++) {
            // Each function is read through getFunction, but writes go through daa.setY with the
            // function index.
            final ImmutableDiscreteFunction f = daa.getFunction(functionIndex);
            int n = f.size();
            for (int i = 0; i < n; i++) {
                daa.setY(functionIndex, i, f.getY(i) * (-1.0));
            }
        }
    }

    @Override
    public void execute(Scalar c) {
        if (c.getType() == Type.BOOLEAN) {
            c.setBoolean(!c.getBoolean());

        } else {
            // Every non-boolean scalar, integer ones included, is negated through double.
            c.setDouble(c.getDouble() * (-1.0));
        }
    }

    @Override
    public void execute(ScalarArray c) {
        int n = c.getLength();

        // The array type picks the branch, which keeps integer arrays in long arithmetic.
        if (Type.isFloatingType(c.getType())) {
            for (int i = 0; i < n; i++) {
                c.setDouble(i, c.getDouble(i) * (-1.0));
            }

        } else {
            for (int i = 0; i < n; i++) {
                // The long product, for example 5 * -1 = -5, passes through
                // ValueConverter.convertToLong before it is stored.
                c.setLong(i, ValueConverter.convertToLong(c.getLong(i) * (-1)));
            }
        }
    }

    @Override
    public void execute(ScalarArray2D c) {
        // Elements are addressed by a single index running from 0 up to getLength().
        int n = c.getLength();

        if (Type.isFloatingType(c.getType())) {
            for (int i = 0; i < n; i++) {
                c.setDouble(i, c.getDouble(i) * (-1.0));
            }

        } else {
            for (int i = 0; i < n; i++) {
                c.setLong(i, ValueConverter.convertToLong(c.getLong(i) * (-1)));
            }
        }
    }

}
