/*
 * Sets up the core provider plus one provider each for unary, binary and function operations, and
 * narrows the generic lookup to each operation kind.
 */
package cern.accsoft.commons.value.operation.factory;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.MultiOperation;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.operation.Indexing;
import cern.accsoft.commons.value.spi.operation.factory.BinaryOperationProvider;
import cern.accsoft.commons.value.spi.operation.factory.MathFunctionOperationProvider;
import cern.accsoft.commons.value.spi.operation.factory.UnaryOperationProvider;

/**
 * Default implementation of the OperationFactory. Registers the default providers.
 * 
 */
public class DefaultOperationFactory extends AbstractOperationFactory {
	
	@Override
	public void init() {
		// Runs the inherited setup of the core provider before registering the three typed
		// providers, each of which fills its operations as it is registered.
		super.init();
		this.registerProvider(new BinaryOperationProvider());
		this.registerProvider(new UnaryOperationProvider());
		this.registerProvider(new MathFunctionOperationProvider());
	}
	
	@Override
	public UnaryOperation findUnaryOperation(String name) {
		// The cast passes a null from findOperation through, so an unknown name yields null rather
		// than an exception.
		return (UnaryOperation) this.findOperation(name, OperationType.UNARY);
	}
	
	@Override
	public BinaryOperation findBinaryOperation(String name) {
		return (BinaryOperation) this.findOperation(name, OperationType.BINARY);
	}
	
	@Override
	public MultiOperation findFunctionOperation(String name) {
		return (MultiOperation) this.findOperation(name, OperationType.FUNCTION);
	}
	
	@Override
	public Indexing createIndexing(Integer index) {
		return new Indexing(index);
	}
	
}
