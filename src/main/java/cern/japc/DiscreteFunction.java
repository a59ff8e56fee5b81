package cern.japc;

import java.io.Serializable;

/**
 * A function given by points: x values and the y value at each.
 */
public interface DiscreteFunction extends Serializable {
    /** The number of points. */
    int size();

    /** The x value of the point of the given index. */
    double getX(int index);

    /**
     * The y array gives, by index, the value at each x.
     */
    double[] toXArray();

    double[] toYArray();
}
