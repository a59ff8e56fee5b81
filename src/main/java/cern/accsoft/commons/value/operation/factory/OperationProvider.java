package cern.accsoft.commons.value.operation.factory;

import cern.accsoft.commons.value.operation.OperationType;

/**
 * Provider for a group of operations.
 *
 */
public interface OperationProvider<T> {
    
    /**
     * Fills the provider's operations. Lookups fail until it has run.
     */
    void doProvide();
    
    /**
     * Return an instance of an operation.
     */
    T getInstance(String ref) throws IllegalArgumentException;
    
    OperationType getType();
    
}
