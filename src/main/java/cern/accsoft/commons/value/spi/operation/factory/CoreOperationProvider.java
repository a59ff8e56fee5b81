/*
 * Registers the five arithmetic operations (addition, subtraction, multiplication, division and
 * exponentiation) as BINARY operations. Each is keyed by the string form of the matching
 * OperationFactory.CoreOperation constant, so a lookup by that enum's text finds the stored entry.
 */
package cern.accsoft.commons.value.spi.operation.factory;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.factory.AbstractOperationProvider;
import cern.accsoft.commons.value.operation.factory.OperationFactory;
import cern.accsoft.commons.value.spi.operation.Addition;
import cern.accsoft.commons.value.spi.operation.Division;
import cern.accsoft.commons.value.spi.operation.Exponentiation;
import cern.accsoft.commons.value.spi.operation.Multiplication;
import cern.accsoft.commons.value.spi.operation.Subtraction;

import java.util.HashMap;
import java.util.Map;

public class CoreOperationProvider extends AbstractOperationProvider<BinaryOperation> {

    @Override
    protected Map<String, BinaryOperation> registerOperations() {
	Map<String, BinaryOperation> operations = new HashMap<String, BinaryOperation>();
	// Unlike BinaryOperationProvider, keys come from CoreOperation.toString() as is, with no
	// lowercasing, so a lookup must use exactly that text.
	operations.put(OperationFactory.CoreOperation.ADDITION.toString(), new Addition());
	operations.put(OperationFactory.CoreOperation.SUBTRACTION.toString(), new Subtraction());
	operations.put(OperationFactory.CoreOperation.MULTIPLICATION.toString(), new Multiplication());
	operations.put(OperationFactory.CoreOperation.DIVISION.toString(), new Division());
	operations.put(OperationFactory.CoreOperation.EXPONENTIATION.toString(), new Exponentiation());

	return operations;
    }

    @Override
    public OperationType getType() {
	// Shares the BINARY type with BinaryOperationProvider, so both contribute two-operand
	// operations.
	return OperationType.BINARY;
    }
}
