package cern.accsoft.commons.value.operation.factory;

import cern.accsoft.commons.value.operation.Operation;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple provider-implementation, which holds a list of operations-references in a map.
 * 
 */
public abstract class AbstractOperationProvider<T extends Operation> implements OperationProvider<T> {
    
    private final Map<String, T> operations;
    
    /**
     * The constructor.
     */
    public AbstractOperationProvider() {
        this.operations = new HashMap<String, T>();
    }
    
    protected void addOperation(String ref, T oper) {
        // A later entry with the same ref replaces the earlier one.
        this.operations.put(ref, oper);
    }
    
    /**
     * Returns all operations of this provider, mapped by their reference.
     */
    protected abstract Map<String, T> registerOperations();
    
    @Override
    public void doProvide() {
        // Each call merges in a fresh map from registerOperations(), so refs that are already
        // present are overwritten.
        this.operations.putAll(this.registerOperations());
    }
    
    @Override
    public final T getInstance(String ref) {
        T oper = this.operations.get(ref);
        if (oper == null) {
            // Unknown refs throw instead of returning null; the factory lookup depends on this.
            throw new IllegalArgumentException("the given type " + ref + " does not match any known operation");
        }
        return oper;
    }

}
