/*
 * Computes the X and Y ranges of error-bar data sets from each point widened by its negative and
 * positive errors.
 */
package cern.jdve.data;

/**
 * Base of data sets with error bars; its ranges include the errors.
 */
public abstract class AbstractErrorDataSet extends AbstractDataSet implements DataSetError {
    protected AbstractErrorDataSet(String name) {
        super(name);
    }

    @Override
    protected void computeLimits() {
        xRange.empty();
        yRange.empty();
        int n = getDataCount();
        for (int i = 0; i < n; i++) {
            double x = getX(i);
            double y = getY(i);
            // E.g. x = 3 with an error of 0.5 below and 1 above makes the X range cover 2.5 to 4.
            xRange.add(x - getXErrorNegative(i));
            xRange.add(x + getXErrorPositive(i));
            yRange.add(y - getYErrorNegative(i));
            yRange.add(y + getYErrorPositive(i));
        }
    }
}
