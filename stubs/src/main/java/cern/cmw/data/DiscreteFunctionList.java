// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An ordered list of discrete functions. */
public final class DiscreteFunctionList {

    private final List<DiscreteFunction> functions;

    DiscreteFunctionList(DiscreteFunction[] functions) {
        this.functions = Collections.unmodifiableList(Arrays.asList(functions.clone()));
    }

    public int size() {
        return functions.size();
    }

    public DiscreteFunction getFunction(int index) {
        return functions.get(index);
    }

    public List<DiscreteFunction> getFunctions() {
        return functions;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DiscreteFunctionList && functions.equals(((DiscreteFunctionList) obj).functions);
    }

    @Override
    public int hashCode() {
        return functions.hashCode();
    }

    @Override
    public String toString() {
        return functions.toString();
    }
}
