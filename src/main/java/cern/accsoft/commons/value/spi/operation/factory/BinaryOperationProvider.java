/*
 * Supplies four two-operand operations, Power, Max, Min and IEEEremainder, to the generic provider
 * base and reports them as BINARY operations. Each is stored under the lowercase form of its
 * public name constant, and a new map is built on every call.
 */
package cern.accsoft.commons.value.spi.operation.factory;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.factory.AbstractOperationProvider;
import cern.accsoft.commons.value.spi.operation.IEEEremainder;
import cern.accsoft.commons.value.spi.operation.Max;
import cern.accsoft.commons.value.spi.operation.Min;
import cern.accsoft.commons.value.spi.operation.Power;

import java.util.HashMap;
import java.util.Map;

public class BinaryOperationProvider extends AbstractOperationProvider<BinaryOperation> {

    public static final String MAX = "max";
    public static final String MIN = "min";
    public static final String IEEEREMAINDER = "IEEERemainder";
    public static final String POW = "pow";

    @Override
    protected Map<String, BinaryOperation> registerOperations() {
	Map<String, BinaryOperation> operations = new HashMap<String, BinaryOperation>();
	// Keys are lowercased, so IEEERemainder is stored as "ieeeremainder" while the public constant
	// keeps its mixed case; pow, max and min are already lowercase and stay unchanged.
	operations.put(POW.toLowerCase(), new Power());
	operations.put(MAX.toLowerCase(), new Max());
	operations.put(MIN.toLowerCase(), new Min());
	operations.put(IEEEREMAINDER.toLowerCase(), new IEEEremainder());

	return operations;
    }

    @Override
    public OperationType getType() {
	return OperationType.BINARY;
    }
}
