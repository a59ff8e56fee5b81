package cern.jdve.demo.data;

import java.util.Random;

/**
 * Random data for the demos.
 */
public final class RandomDataGenerator {
    /**
     * One unseeded generator shared by all methods, so each run gives different walks and
     * profiles.
     */
    private static final Random RANDOM = new Random();
    /**
     * Empty until getNew1DGaussian runs, so the getters return empty arrays before that.
     */
    private static double[] gaussianX = new double[0];
    private static double[] gaussianY = new double[0];

    private RandomDataGenerator() {
    }

    /** A random walk of count values starting at start, each step within [-delta, delta]. */
    public static double[] generateDoubleArray(double start, double delta, int count) {
        // A count of zero gives an empty array; a negative count throws.
        double[] values = new double[count];
        double v = start;
        for (int i = 0; i < count; i++) {
            values[i] = v;
            // nextDouble lies in [0, 1), so each step lies in [-delta, delta).
            v += (2 * RANDOM.nextDouble() - 1) * delta;
        }
        return values;
    }

    /** count values of 0 or 1; the seed makes each series repeatable. */
    public static double[] generateZeroOneArray(long seed, int count) {
        Random random = new Random(seed);
        double[] values = new double[count];
        for (int i = 0; i < count; i++) {
            values[i] = random.nextBoolean() ? 1 : 0;
        }
        return values;
    }

    /** Draws a new noisy gaussian profile, read with getGaussianX and getGaussianY. */
    public static void getNew1DGaussian() {
        int n = 100;
        double mean = (RANDOM.nextDouble() - 0.5) * 2;
        double sigma = 1 + RANDOM.nextDouble();
        gaussianX = new double[n];
        gaussianY = new double[n];
        for (int i = 0; i < n; i++) {
            // Spans -5 to 5 inclusive: i=0 gives -5, i=99 gives 5, spacing 10/99.
            double x = -5 + 10.0 * i / (n - 1);
            gaussianX[i] = x;
            // Peak near 1 at the mean, plus noise in [0, 0.05).
            gaussianY[i] = Math.exp(-(x - mean) * (x - mean) / (2 * sigma * sigma)) + 0.05 * RANDOM.nextDouble();
        }
    }

    public static double[] getGaussianX() {
        // Returns copies, so callers cannot change the stored profile.
        return gaussianX.clone();
    }

    public static double[] getGaussianY() {
        return gaussianY.clone();
    }
}
