package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.ContinuousFunction;
import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.expression.ValueMap;

import java.util.List;

/**
 * <p>
 * A generic operation based on a {@link ContinuousFunction}.
 * </p>
 */
public class FunctionBasedOperation implements MultiOperation {

    /**
     * the function of this operation.
     */
    private final ContinuousFunction function;

    /**
     * The function is stored as given. A null function only fails later, when the operation is
     * used.
     */
    public FunctionBasedOperation(final ContinuousFunction f) {
        this.function = f;
    }

    @Override
    public OperationType getType() {
        return OperationType.FUNCTION;
    }

    @Override
    public String toString() {
        return function.toString();
    }

    @Override
    public <T extends Value> T execute(final ValueMap variableNamesMap, final List<T> args) {
        // The function is trusted to return the same Value type as the arguments. A
        // mismatch fails at the caller's assignment, not here.
        return function.evaluate(variableNamesMap, args);
    }

}
