package cern.jdve.data;

import cern.jdve.utils.DataRange;

/**
 * A 3D data set over a grid; z holds the values column by column (z[xIndex * yCount + yIndex]).
 * As a plain data set, point i lies at (x[i % xCount], y[i / xCount]).
 */
public class DefaultDataSet3D extends AbstractDataSet implements DataSet3D {
    private double[] x;
    private double[] y;
    private double[] z;

    /**
     * @param copy copy the arrays instead of keeping them
     * @param check check that z has one value per grid cell
     */
    public DefaultDataSet3D(String name, double[] x, double[] y, double[] z, boolean copy, boolean check) {
        super(name);
        // Without the check, a z array of any length is kept as it is.
        if (check && z.length != x.length * y.length) {
            throw new IllegalArgumentException("Expected " + x.length * y.length + " z values, got " + z.length);
        }
        // Without copy, the caller's arrays are kept, so later changes to them show in this data
        // set.
        this.x = copy ? x.clone() : x;
        this.y = copy ? y.clone() : y;
        this.z = copy ? z.clone() : z;
    }

    /** Replaces the grid and tells the listeners, so views holding this data set show the new one. */
    void setGrid(double[] x, double[] y, double[] z) {
        this.x = x;
        this.y = y;
        this.z = z;
        setLimitsValid(false);
        // The event covers every point, from 0 to count - 1.
        fireDataChanged(0, getDataCount() - 1);
    }

    @Override
    public int getXDataCount() {
        return x.length;
    }

    @Override
    public int getYDataCount() {
        return y.length;
    }

    @Override
    public int getDataCount() {
        return x.length * y.length;
    }

    @Override
    public double getX(int i) {
        // With 3 columns, point 7 lies in column 1 and row 2.
        return x[i % x.length];
    }

    @Override
    public double getY(int i) {
        return y[i / x.length];
    }

    @Override
    public double getZ(int xIndex, int yIndex) {
        // z is stored column by column. With 4 rows, column 2 row 1 is z[9].
        return z[xIndex * y.length + yIndex];
    }

    @Override
    public DataRange getZRange() {
        // Rebuilt on every call by scanning all z values.
        DataRange range = new DataRange();
        for (double v : z) {
            range.add(v);
        }
        return range;
    }

    @Override
    protected void computeLimits() {
        // The X and Y ranges span only the grid axes. Z is covered by getZRange.
        xRange.empty();
        yRange.empty();
        for (double v : x) {
            xRange.add(v);
        }
        for (double v : y) {
            yRange.add(v);
        }
    }

    @Override
    public void add(int index, double x, double y) {
        // The grid size is fixed. Only setGrid replaces it.
        throw new UnsupportedOperationException("A 3D data set has a fixed grid");
    }

    @Override
    public void remove(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("A 3D data set has a fixed grid");
    }
}
