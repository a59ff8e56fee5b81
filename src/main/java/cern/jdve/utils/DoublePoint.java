/*
 * A mutable pair of double coordinates, and set replaces both at once. Unlike DataPoint, it holds
 * its own values and is not tied to a data set.
 */
package cern.jdve.utils;

/**
 * A point with double coordinates.
 */
public class DoublePoint {
    private double x;
    private double y;

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "DoublePoint [x=" + x + ", y=" + y + "]";
    }
}
