package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.DiscreteFunction;
import cern.accsoft.commons.value.DiscreteFunctionsArray;
import cern.accsoft.commons.value.ImmutableValue;
import cern.accsoft.commons.value.Scalar;
import cern.accsoft.commons.value.ScalarArray;
import cern.accsoft.commons.value.ScalarArray2D;

/**
 * <h2>BinaryOperation</h2>
 * <p>
 * Represents binary operation where one of the operands is a variable, e.g.:
 * </p>
 * 
 * <pre>
 * a = a + b;
 * a = b + a;
 * a = a - b; 
 * </pre>
 * 
 * <p>
 * This interface should be implemented only in operator classes that represents actual binary arithmetic operations for
 * the particular type. For example
 * {@link cern.accsoft.commons.value.operation.ScalarBinaryOperations} or
 * {@link cern.accsoft.commons.value.operation.ScalarArrayBinaryOperations}
 * </p>
 * <p>
 * Otherwise, if the operation variable on the right hand side is required (e.g. for creation of anonymous constant) it
 * may be better to write operation class which implements {@link cern.accsoft.commons.value.operation.UnaryOperation}
 * where the right hand side operand is passed as argument.
 * </p>
 * 
 * @see cern.accsoft.commons.value.operation.UnaryOperation
 * @see cern.accsoft.commons.value.operation.ScalarBinaryOperations
 * @see cern.accsoft.commons.value.operation.ScalarArrayBinaryOperations
 */
public interface BinaryOperation extends Operation {

    /**
     * This is a shared message for implementations that reject operand arrays of unequal length.
     */
    public static final String NOT_SAME_LENGTH_MSG = "Cannot perform operation of two ConstantArray that are not of same length";

    /**
     * @return <code>true</code> if operation is symmetric with respect to its operands, <code>false</code> otherwise.
     */
    boolean isSymmetric();

    /**
     * Executes specific implementation of binary operation on two Scalar operands.
     * 
     * @param c variable operation on left hand side
     * @param operand value of operation on right hand side
     */
    void execute(Scalar c, ImmutableValue operand);

    /**
     * Executes specific implementation of binary operation on two ScalarArray operands.
     * 
     * @param cArray variable operation on left hand side
     * @param operand value of operation on right hand side
     */
    void execute(ScalarArray cArray, ImmutableValue operand);

    /**
     * Executes specific implementation of binary operation on two ScalarArray2D operands.
     * 
     * @param c2d variable operation on left hand side
     * @param operand value of operation on right hand side
     */
    void execute(ScalarArray2D c2d, ImmutableValue operand);

    /**
     * Executes specific implementation of binary operation on two DiscreteFunction operands.
     * 
     * @param function1d variable operation on left hand side
     * @param operand value of operation on right hand side
     */
    void execute(DiscreteFunction function1d, ImmutableValue operand);


    /**
     * Executes specific implementation of binary operation on two DiscreteFunctionsArray operands.
     * 
     * @param functionsArray 1d variable operation on left hand side
     * @param operand value of operation on right hand side
     */
    void execute(DiscreteFunctionsArray functionsArray, ImmutableValue operand);




}
