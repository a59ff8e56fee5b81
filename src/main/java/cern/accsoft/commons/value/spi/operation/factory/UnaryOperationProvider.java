/*
 * Provides no operations: registerOperations returns a new empty map on every call while the
 * provider reports the UNARY type, so it contributes no named entries.
 */
package cern.accsoft.commons.value.spi.operation.factory;

import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.operation.factory.AbstractOperationProvider;

import java.util.HashMap;
import java.util.Map;

public class UnaryOperationProvider extends AbstractOperationProvider<UnaryOperation> {

    @Override
    protected Map<String, UnaryOperation> registerOperations() {
	return new HashMap<String, UnaryOperation>();
    }

    @Override
    public OperationType getType() {
	return OperationType.UNARY;
    }
}
