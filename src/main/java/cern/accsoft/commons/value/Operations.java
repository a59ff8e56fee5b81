package cern.accsoft.commons.value;

import cern.accsoft.commons.value.operation.factory.DefaultOperationFactory;
import cern.accsoft.commons.value.operation.factory.OperationFactory;
import cern.accsoft.commons.value.operation.factory.OperationFactory.CoreOperation;
import cern.accsoft.commons.value.spi.operation.factory.MathFunctionOperationProvider;

/**
 * Arithmetic on values. add and subtract leave their operands unchanged and return a new value of the type of the
 * first operand; abs changes the value given.
 */
public final class Operations {

	/**
	 * The factory is created and initialised once, when the class loads, and every operation below
	 * looks its operations up in it.
	 */
	private static final OperationFactory OPERATION_FACTORY = createOperationFactory();

	private Operations() {
	}

	private static OperationFactory createOperationFactory() {
		OperationFactory factory = new DefaultOperationFactory();
		factory.init();
		return factory;
	}

	/**
	 * @return a + b, e.g. for functions the sum at the x values of both
	 */
	public static <T extends Value> T add(ImmutableValue a, ImmutableValue b) {
		return execute(CoreOperation.ADDITION, a, b);
	}

	/**
	 * @return a - b
	 */
	public static <T extends Value> T subtract(ImmutableValue a, ImmutableValue b) {
		return execute(CoreOperation.SUBTRACTION, a, b);
	}

	/**
	 * Replaces the value by its absolute value (for functions, their y values).
	 * 
	 * @return the value given
	 */
	public static <T extends Value> T abs(T value) {
		// The absolute value is applied in place on the value given, so the caller's own object
		// changes.
		value.execute(OPERATION_FACTORY.findUnaryOperation(MathFunctionOperationProvider.ABS));
		return value;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Value> T execute(CoreOperation operation, ImmutableValue a, ImmutableValue b) {
		// The operation runs in place on the value that makeMutable returns, with b as the
		// operand, and that value is the result.
		Value result = a.makeMutable();
		result.execute(OPERATION_FACTORY.getCoreOperation(operation), b);
		// The caller chooses T. A T that does not match the type of the first operand fails with
		// ClassCastException at the caller's assignment, not here.
		return (T) result;
	}
}
