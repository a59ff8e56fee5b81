package cern.accsoft.commons.value.operation;

import cern.accsoft.commons.value.Value;
import cern.accsoft.commons.value.expression.ValueMap;

import java.util.List;

/**
 * <h2>MultiOperation</h2>
 * <p>
 * Represents n-ary operations, e.g.:
 * </p>
 * 
 * <pre>
 * identity(a)
 * add(b,c,d)
 * </pre>
 * 
 * <p>
 * This interface should be implemented only in operator classes that represents actual n-ary arithmetic operations for
 * the particular type.
 * </p>
 */
public interface MultiOperation extends Operation {

    /**
     * Executes the operation on the given arguments.
     *
     * @param variableNamesMap the value expression variable map
     * @param args             the arguments to be passed to the operation
     * @param <T>              the type of value (e.g. {@link Value})
     * @return the resulting value
     */
    <T extends Value> T execute(final ValueMap variableNamesMap, final List<T> args);

}
