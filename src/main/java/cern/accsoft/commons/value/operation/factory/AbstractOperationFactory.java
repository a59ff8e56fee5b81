/*
 * Groups operation providers by operation type and resolves operations by name against them, with
 * a separate core provider for basic arithmetic. init builds and fills the core provider, and
 * registerProvider files a provider under its type and has it fill its operations at once.
 */
package cern.accsoft.commons.value.operation.factory;

import cern.accsoft.commons.value.operation.BinaryOperation;
import cern.accsoft.commons.value.operation.Operation;
import cern.accsoft.commons.value.operation.OperationType;
import cern.accsoft.commons.value.spi.operation.UnaryMinus;
import cern.accsoft.commons.value.spi.operation.factory.CoreOperationProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract factory for operations. Implements a basic registration of operation-providers.
 * 
 */
public abstract class AbstractOperationFactory implements OperationFactory {
    
    private final Map<OperationType, Set<OperationProvider<? extends Operation>>> providers;
    private OperationProvider<BinaryOperation> coreOperationProvider;
    
    public AbstractOperationFactory() {
        this.providers = new HashMap<OperationType, Set<OperationProvider<? extends Operation>>>();
    }

    @Override
    public void init() {
        this.coreOperationProvider = new CoreOperationProvider();
        this.coreOperationProvider.doProvide();
    }

    @Override
    public void registerProvider(OperationProvider<? extends Operation> pro) {
        if (!this.providers.containsKey(pro.getType())) {
            this.providers.put(pro.getType(), new HashSet<OperationProvider<? extends Operation>>());
        }
        this.providers.get(pro.getType()).add(pro);
        
        pro.doProvide();
    }
    
    @Override
    public BinaryOperation getCoreOperation(CoreOperation co) {
        // Needs init to have run first, because the core provider field is null until then. The
        // key is the constant's name, e.g. ADDITION looks up "ADDITION".
        return this.coreOperationProvider.getInstance(co.toString());
    }
    
    @Override
    public UnaryMinus createUnaryMinus() {
        return new UnaryMinus();
    }

    /**
     * Providers are tried in HashSet order, and the first one that does not throw
     * IllegalArgumentException wins, so a name known to two providers of one type has no fixed
     * winner. The result is null when nothing matches or no provider exists for the type.
     */
    protected Operation findOperation(String name, OperationType type) {
        if (this.providers.containsKey(type)) {
            for (OperationProvider<? extends Operation> op : this.providers.get(type)) {
                try {
                    return op.getInstance(name);
                } catch (IllegalArgumentException iae) {
                    // ignore
                }
            }
        }
        return null;
    }

}
