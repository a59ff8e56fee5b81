/*
 * Samples callFunction at dataCount evenly spaced X values from minX to maxX, calling the function
 * again on every getY without storing results. The set is made non-editable at construction, and
 * add and remove do nothing but call ensureEditable.
 */
package cern.jdve.data;

/**
 * A read-only data set sampling a function at dataCount evenly spaced X values in [minX, maxX].
 */
public abstract class FunctionDataSet extends AbstractDataSet {
    private final double minX;
    private final double maxX;
    private final int dataCount;

    protected FunctionDataSet(String name, double minX, double maxX, int dataCount) {
        super(name);
        this.minX = minX;
        this.maxX = maxX;
        this.dataCount = dataCount;
        setEditable(false);
    }

    public abstract double callFunction(double x);

    @Override
    public int getDataCount() {
        return dataCount;
    }

    @Override
    public double getX(int i) {
        // Linear spacing: with minX 0, maxX 10 and dataCount 5, i 2 gives 0 + 10 * 2 / 4 = 5; a
        // count of 1 or less returns minX so there is no division by zero.
        return dataCount > 1 ? minX + (maxX - minX) * i / (dataCount - 1) : minX;
    }

    @Override
    public double getY(int i) {
        return callFunction(getX(i));
    }

    @Override
    public void add(int index, double x, double y) {
        ensureEditable();
    }

    @Override
    public void remove(int fromIndex, int toIndex) {
        ensureEditable();
    }
}
