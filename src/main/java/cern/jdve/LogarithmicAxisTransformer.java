package cern.jdve;

/**
 * Lays an axis out logarithmically; values at or below zero map to the lowest representable value.
 */
public class LogarithmicAxisTransformer implements AxisTransformer {
    private final double logBase;
    private final double lnBase;

    public LogarithmicAxisTransformer(double logBase) {
        // A base of 1 would make the divisor ln(1) zero.
        if (logBase <= 1) {
            throw new IllegalArgumentException("The logarithm base must be greater than 1!");
        }
        this.logBase = logBase;
        this.lnBase = Math.log(logBase);
    }

    public double getLogBase() {
        return logBase;
    }

    @Override
    public double apply(double value) {
        // For base 10, a value of 1000 gives ln(1000) / ln(10) = 3.
        return value > 0 ? Math.log(value) / lnBase : -Double.MAX_VALUE;
    }

    @Override
    public double inverse(double value) {
        // For base 10, 3 maps back to 1000, and -Double.MAX_VALUE maps back to 0.
        return Math.pow(logBase, value);
    }
}
