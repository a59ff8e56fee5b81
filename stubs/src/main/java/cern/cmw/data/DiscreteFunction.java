// A small working replacement for a library the project uses but does not hold (cern.cmw.data).
package cern.cmw.data;

import java.util.Arrays;

/** A function given by its points: x values and the y value at each. */
public final class DiscreteFunction {

    private final double[] x;
    private final double[] y;

    DiscreteFunction(double[] x, double[] y) {
        if (x.length != y.length) {
            throw new DataException("x and y arrays differ in length: " + x.length + " != " + y.length);
        }
        this.x = x.clone();
        this.y = y.clone();
    }

    public double[] getXArray() {
        return x.clone();
    }

    public double[] getYArray() {
        return y.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DiscreteFunction && Arrays.equals(x, ((DiscreteFunction) obj).x)
                && Arrays.equals(y, ((DiscreteFunction) obj).y);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(x) + Arrays.hashCode(y);
    }

    @Override
    public String toString() {
        return "DiscreteFunction[x=" + Arrays.toString(x) + ", y=" + Arrays.toString(y) + "]";
    }
}
