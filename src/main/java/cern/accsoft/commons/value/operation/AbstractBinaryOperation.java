/*
 * Adapts each execute call, which takes any ImmutableValue operand, to a typed performOperation
 * hook that subclasses implement for one arithmetic operation. Each execute checks the operand's
 * runtime class and, for scalars, its Type, then picks a primitive overload (boolean, double or
 * long) or a structured one (array or function). Single-point functions whose x is NaN, and
 * length-1 arrays that differ in length from the target, are passed on as plain numbers. Operands
 * of other classes raise OperationException. The execute methods are final, so this dispatch holds
 * for every subclass and only the hooks change.
 */
package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.accsoft.commons.value.ImmutableDiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableScalar;
import cern.accsoft.commons.value.ImmutableScalarArray;
import cern.accsoft.commons.value.ImmutableScalarArray2D;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;
import cern.accsoft.commons.value.Type;

/**
 * <p>
 * This class is a generic abstract implementation of a binary operation.
 * </p>
 */
public abstract class AbstractBinaryOperation implements BinaryOperation {

    /**
     * Defaults to non-symmetric; a subclass whose result does not depend on operand order can
     * override this to return true.
     */
    @Override
    public boolean isSymmetric() {
        return false;
    }

    @Override
    public OperationType getType() {
        return OperationType.BINARY;
    }


    /* implementation methods */
    @Override
    public final void execute(Scalar value, ImmutableValue immutableValue) {
        // Only scalar operands are accepted here; BOOLEAN is tested before the floating check so
        // booleans reach the boolean hook, and every other non-floating type is read as a long.
        if (immutableValue instanceof ImmutableScalar) {
            if (immutableValue.getType() == Type.BOOLEAN) {
                performOperation(value, ((ImmutableScalar) immutableValue).getBoolean());
            } else if (Type.isFloatingType(immutableValue.getType())) {
                performOperation(value, ((ImmutableScalar) immutableValue).getDouble());
            } else {
                performOperation(value, ((ImmutableScalar) immutableValue).getLong());
            }
        } else {
            throw new OperationException("Unsupported perform operation on Scalar with operande of type "
                            + immutableValue.getClass().getName());
        }
    }

    @Override
    public final void execute(DiscreteFunction value, ImmutableValue immutableValue) {
        if (immutableValue instanceof ImmutableDiscreteFunction) {
            ImmutableDiscreteFunction df = (ImmutableDiscreteFunction) immutableValue;
            // A function with one point whose x is NaN is treated as a constant: its value is read
            // with getDouble and applied as a scalar, instead of being combined point by point.
            if (df.size() == 1 && Double.isNaN(df.getX(0))) {
                performOperation(value, df.getDouble());
            } else {
                performOperation(value, df);
            }
        } else if (immutableValue instanceof ImmutableScalar) {
            // Only a floating-type scalar is passed on as a double; other scalar types reach no
            // hook in this branch.
            if (Type.isFloatingType(immutableValue.getType())) {
                performOperation(value, ((ImmutableScalar) immutableValue).getDouble());
            }

        } else {
            throw new OperationException("Unsupported perform operation on DiscreteFunction with operande of type "
                            + immutableValue.getClass().getName());
        }
    }

    @Override
    public final void execute(DiscreteFunctionsArray value, ImmutableValue immutableValue) {
        if (immutableValue instanceof ImmutableDiscreteFunctionsArray) {
            // both are functions arrays
            ImmutableDiscreteFunctionsArray secondValue = (ImmutableDiscreteFunctionsArray) immutableValue;
            // Functions are paired by index, so both arrays must hold the same number of
            // functions; a mismatch throws IllegalArgumentException before any function is
            // changed.
            if (value.getFunctionsCount() != secondValue.getFunctionsCount()) {
                throw new IllegalArgumentException("Cannot apply one function array into another of different lengths!");
            }
            for (int i = 0; i < value.getFunctionsCount(); i++) {
                DiscreteFunction firstOperand = value.getFunction(i);
                ImmutableDiscreteFunction secondFunction = secondValue.getFunction(i);
                // Each paired function gets the same NaN-x constant check as a single
                // DiscreteFunction operand.
                if (secondFunction.size() == 1 && Double.isNaN(secondFunction.getX(0))) {
                    performOperation(firstOperand, secondFunction.getDouble());
                } else {
                    performOperation(firstOperand, secondFunction);
                }

            }

        } else if (immutableValue instanceof ImmutableDiscreteFunction) {
            // second value is only one function
            ImmutableDiscreteFunction df = (ImmutableDiscreteFunction) immutableValue;

            // One function operand is applied to every function in the array, and the constant
            // check is made again for each.
            for (int i = 0; i < value.getFunctionsCount(); i++) {
                DiscreteFunction firstOperand = value.getFunction(i);
                if (df.size() == 1 && Double.isNaN(df.getX(0))) {
                    performOperation(firstOperand, df.getDouble());
                } else {
                    performOperation(firstOperand, df);
                }
            }
        } else if (immutableValue instanceof ImmutableScalar) {
            if (Type.isFloatingType(immutableValue.getType())) {
                for (int i = 0; i < value.getFunctionsCount(); i++) {
                    DiscreteFunction firstOperand = value.getFunction(i);
                    performOperation(firstOperand, ((ImmutableScalar) immutableValue).getDouble());
                }
            }

        } else {
            throw new OperationException("Unsupported perform operation on DiscreteFunction with operande of type "
                            + immutableValue.getClass().getName());
        }


    }

    @Override
    public final void execute(ScalarArray value, ImmutableValue immutableValue) {
        if (immutableValue instanceof ImmutableScalarArray) {
            ImmutableScalarArray ca = (ImmutableScalarArray) immutableValue;
            // An empty operand array leaves the target unchanged and calls no hook.
            if (ca.getLength() == 0) {
                return;
            } else if ((value.getLength() != ca.getLength()) && (ca.getLength() == 1)) {

                // we give the scalar directly
                if (Type.isFloatingType(immutableValue.getType())) {
                    // A length-1 operand against a target of another length is broadcast as a
                    // scalar: with a target of length 5 and an operand of length 1 this branch
                    // runs, while with both of length 1 the element-wise hook below is used.
                    performOperation(value, ((ImmutableScalar) immutableValue).getDouble());
                } else {
                    performOperation(value, ((ImmutableScalar) immutableValue).getLong());
                }
            } else {
                performOperation(value, ca);
            }
        } else if (immutableValue instanceof ImmutableScalar) {
            // A scalar operand is applied to every element, as a double for floating types and as
            // a long otherwise.
            if (Type.isFloatingType(immutableValue.getType())) {
                performOperation(value, ((ImmutableScalar) immutableValue).getDouble());
            } else {
                performOperation(value, ((ImmutableScalar) immutableValue).getLong());
            }

        } else {
            throw new OperationException("Unsupported operation on ScalarArray with operande of type "
                            + immutableValue.getClass().getName());
        }
    }

    @Override
    public final void execute(ScalarArray2D value, ImmutableValue immutableValue) {
        if (immutableValue instanceof ImmutableScalarArray2D) {
            // both are array2d, their dimensions must match
            ImmutableScalarArray2D sc = (ImmutableScalarArray2D) immutableValue;
            // Both row count and column count must match, so a 2x3 operand on a 3x2 target throws
            // even though both hold six values.
            if (value.getColumnCount() != sc.getColumnCount() || value.getRowCount() != sc.getRowCount()) {
                throw new OperationException(
                                "Unsupported operation on ScalarArray2d with a ScalarArray2d of different dimension");
            }
            performOperation(value, (ImmutableScalarArray2D) immutableValue);


        } else if (immutableValue instanceof ImmutableScalarArray) {
            ImmutableScalarArray ca = (ImmutableScalarArray) immutableValue;
            if (ca.getLength() == 0) {
                return;
            } else if ((value.getLength() != ca.getLength()) && ca.getLength() == 1) {
                // we give the scalar directly
                performOperation(value, ((ImmutableScalar) immutableValue).getDouble());
            } else {
                performOperation(value, ca);
            }

        } else if (immutableValue instanceof ImmutableScalar) {
            // operation with scalar
            performOperation(value, ((ImmutableScalar) immutableValue).getDouble());


        } else {
            throw new OperationException("Unsupported operation on ScalarArray2d with operande of type "
                            + immutableValue.getClass().getName());
        }

    }


    /* methods to override */

    protected abstract void performOperation(Scalar c, double value);

    /**
     * Subclasses must supply both numeric forms; which one runs depends on whether the operand's
     * Type is floating.
     */
    protected abstract void performOperation(Scalar c, long value);

    /**
     * Boolean operands are refused by default; only subclasses that override this hook accept
     * them.
     */
    protected void performOperation(Scalar c, boolean value) {
        throw new UnsupportedOperationException();
    }

    protected abstract void performOperation(ScalarArray cArray, double value);

    protected abstract void performOperation(ScalarArray cArray, long value);

    protected abstract void performOperation(DiscreteFunction f, ImmutableDiscreteFunction value);

    /**
     * Receives arrays of equal length, or a length-1 operand against a length-1 target, because
     * the broadcast case is routed to the scalar hooks first.
     */
    protected abstract void performOperation(ScalarArray cArray, ImmutableScalarArray otherCArray);

    protected abstract void performOperation(DiscreteFunction f, double value);

}
