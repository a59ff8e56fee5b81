/*
 * Gives every point the same Y error bars, lowDelta below and highDelta above, and no X error, on
 * an in-memory data set whose X values are the point indices.
 */
package cern.jdve.data;

/**
 * A data set whose points carry a Y interval [y - lowDelta, y + highDelta].
 */
public class DefaultIntervalDataSet extends DefaultDataSet implements DataSetError {
    private final double lowDelta;
    private final double highDelta;

    public DefaultIntervalDataSet(String name, double[] yValues, double lowDelta, double highDelta) {
        super(name, yValues);
        this.lowDelta = lowDelta;
        this.highDelta = highDelta;
    }

    @Override
    public double getXErrorNegative(int i) {
        return 0;
    }

    @Override
    public double getXErrorPositive(int i) {
        return 0;
    }

    @Override
    public double getYErrorNegative(int i) {
        // E.g. y = 5 with lowDelta 1 and highDelta 2 spans 4 to 7.
        return lowDelta;
    }

    @Override
    public double getYErrorPositive(int i) {
        return highDelta;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.Y_ASYMMETRIC;
    }
}
