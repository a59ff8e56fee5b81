/*
 * Contract for obtaining operations: init prepares the factory, and providers are registered per
 * operation type. Operations are then found by name, fetched as core arithmetic, or created
 * directly for indexing and unary minus.
 */
package cern.accsoft.commons.value.operation.factory;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.MultiOperation;
import cern.accsoft.commons.value.operation.Operation;
import cern.accsoft.commons.value.operation.UnaryOperation;
import cern.accsoft.commons.value.spi.operation.Indexing;
import cern.accsoft.commons.value.spi.operation.UnaryMinus;

/**
 * Factory to create operations.
 * 
 */
public interface OperationFactory {
    
    /**
     * The core-operations.
     *
     */
    enum CoreOperation {
        /**
         * AbstractOperationFactory uses each constant's name as the lookup key in its core
         * provider, so renaming a constant changes which operation it finds.
         */
        ADDITION, SUBTRACTION, MULTIPLICATION, DIVISION, EXPONENTIATION
    }
    
    /**
     * Initialize the factory.
     */
    void init();

    /**
     * Add an operation-provider to the factory.
     */
    void registerProvider(OperationProvider<? extends Operation> pro);
    
    BinaryOperation findBinaryOperation(String name);
    
    UnaryOperation findUnaryOperation(String name);
    
    Indexing createIndexing(Integer index);
    
    BinaryOperation getCoreOperation(CoreOperation co);

    MultiOperation findFunctionOperation(String name);

    UnaryMinus createUnaryMinus();

}
