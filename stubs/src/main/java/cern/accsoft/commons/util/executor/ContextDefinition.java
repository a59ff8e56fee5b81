// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util.executor;

import java.util.function.Supplier;

/** Makes, per submitted task, the forwarder of one kind of context and (optionally) its validator. */
public class ContextDefinition {

    private final Supplier<? extends ContextForwarder> forwarderFactory;
    private final Supplier<? extends ExecutionValidator> validatorFactory;

    public ContextDefinition(Supplier<? extends ContextForwarder> forwarderFactory,
            Supplier<? extends ExecutionValidator> validatorFactory) {
        this.forwarderFactory = forwarderFactory;
        this.validatorFactory = validatorFactory;
    }

    ContextForwarder newForwarder() {
        return forwarderFactory.get();
    }

    ExecutionValidator newValidator() {
        return validatorFactory == null ? null : validatorFactory.get();
    }
}
