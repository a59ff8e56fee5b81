/*
 * Keeps the default data set storage and changes how Y values are read: any nonzero stored value
 * reads as 1.0, and zero reads as 0.0.
 */
package cern.jdve.data;

/**
 * A data set for storing boolean (0/1) data.
 * 
 */
public class BooleanDataSet extends DefaultDataSet {

    public BooleanDataSet(String name) {

        super(name);
    }

    public BooleanDataSet(String name, double[] yValues) {

        super(name, yValues);
    }

    public BooleanDataSet(String name, double[] xValues, double[] yValues) {

        super(name, xValues, yValues);
    }

    public BooleanDataSet(String name, int initialCapacity, boolean usingXValues) {

        super(name, initialCapacity, usingXValues);
    }

    /**
     * {@inheritDoc}
     */
    public double getY(int i) {

        final double y = super.getY(i);
        // For example, a stored 0.5 or -3 returns 1.0; NaN is also unequal to 0.0, so it returns
        // 1.0.
        return y != 0.0 ? 1.0 : 0.0;
    }
}
