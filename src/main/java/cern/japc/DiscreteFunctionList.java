package cern.japc;

import java.io.Serializable;

/**
 * An ordered list of discrete functions.
 */
public interface DiscreteFunctionList extends Serializable {
    int size();

    /**
     * Index runs from 0 to size() - 1.
     */
    DiscreteFunction getFunction(int index);
}
