/*
 * Returns a value for a pair of inputs t and p by bilinear interpolation in a fixed 19-by-16
 * table. Two sorted maps turn grid coordinates into array indices. t2Row maps t from 7.0 to 25.0,
 * in steps of 1.0, to rows. p2Col maps p from 250000.0 to 400000.0, in steps of 10000.0, to
 * columns. value asks MathUtil for the bracketing grid pair on each axis, and interpolateValues
 * reads the four corner cells and passes them to MathUtil.bilinearInterpolation. All state is
 * static and is filled once when the class is initialised.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.util.MathUtil;
import cern.accsoft.commons.util.value.Pair;

import java.util.TreeMap;

public final class Nu {
    /**
     * Row i holds t = 7.0 + i and column j holds p = 250000.0 + 10000.0 * j. Each row has 16
     * entries, one per p2Col key, so any index the maps yield is in bounds. Entries grow along
     * each row and down each column.
     */
    private static double[][] values = {
            {1.95e-06, 1.96456e-06, 1.97944e-06, 1.99466e-06, 2.01024e-06, 2.02619e-06, 2.04254e-06, 2.05931e-06,
                    2.07650e-06, 2.09415e-06, 2.11226e-06, 2.13087e-06, 2.14997e-06, 2.16959e-06, 2.18973e-06,
                    2.21040e-06},
            {2.09020e-06, 2.10141e-06, 2.11275e-06, 2.12420e-06, 2.13579e-06, 2.14750e-06, 2.15934e-06, 2.17131e-06,
                    2.18343e-06, 2.19568e-06, 2.20808e-06, 2.22062e-06, 2.23331e-06, 2.24615e-06, 2.25915e-06,
                    2.27230e-06},
            {2.23453e-06, 2.24393e-06, 2.25339e-06, 2.26290e-06, 2.27247e-06, 2.28210e-06, 2.29179e-06, 2.30153e-06,
                    2.31134e-06, 2.32121e-06, 2.33114e-06, 2.34113e-06, 2.35119e-06, 2.36131e-06, 2.37149e-06,
                    2.38173e-06},
            {2.37769e-06, 2.38589e-06, 2.39412e-06, 2.40237e-06, 2.41066e-06, 2.41898e-06, 2.42732e-06, 2.43570e-06,
                    2.44410e-06, 2.45254e-06, 2.46101e-06, 2.46950e-06, 2.47803e-06, 2.48659e-06, 2.49518e-06,
                    2.50380e-06},
            {2.51809e-06, 2.52540e-06, 2.53274e-06, 2.54009e-06, 2.54745e-06, 2.55483e-06, 2.56223e-06, 2.56964e-06,
                    2.57707e-06, 2.58452e-06, 2.59198e-06, 2.59945e-06, 2.60695e-06, 2.61446e-06, 2.62198e-06,
                    2.62952e-06},
            {2.65521e-06, 2.66184e-06, 2.66849e-06, 2.67514e-06, 2.68180e-06, 2.68846e-06, 2.69514e-06, 2.70183e-06,
                    2.70852e-06, 2.71522e-06, 2.72193e-06, 2.72865e-06, 2.73538e-06, 2.74212e-06, 2.74886e-06,
                    2.75561e-06},
            {2.78896e-06, 2.79504e-06, 2.80113e-06, 2.80722e-06, 2.81332e-06, 2.81942e-06, 2.82552e-06, 2.83163e-06,
                    2.83775e-06, 2.84386e-06, 2.84998e-06, 2.85611e-06, 2.86224e-06, 2.86837e-06, 2.87451e-06,
                    2.88065e-06},
            {2.91940e-06, 2.92503e-06, 2.93066e-06, 2.93629e-06, 2.94192e-06, 2.94756e-06, 2.95319e-06, 2.95883e-06,
                    2.96447e-06, 2.97011e-06, 2.97576e-06, 2.98140e-06, 2.98705e-06, 2.99269e-06, 2.99834e-06,
                    3.00400e-06},
            {3.04667e-06, 3.05191e-06, 3.05716e-06, 3.06240e-06, 3.06764e-06, 3.07289e-06, 3.07813e-06, 3.08338e-06,
                    3.08862e-06, 3.09386e-06, 3.09911e-06, 3.10435e-06, 3.10960e-06, 3.11484e-06, 3.12009e-06,
                    3.12533e-06},
            {3.17093e-06, 3.17585e-06, 3.18076e-06, 3.18567e-06, 3.19058e-06, 3.19549e-06, 3.20040e-06, 3.20531e-06,
                    3.21022e-06, 3.21512e-06, 3.22003e-06, 3.22494e-06, 3.22984e-06, 3.23475e-06, 3.23965e-06,
                    3.24455e-06},
            {3.29235e-06, 3.29698e-06, 3.30160e-06, 3.30623e-06, 3.31085e-06, 3.31547e-06, 3.32009e-06, 3.32471e-06,
                    3.32933e-06, 3.33395e-06, 3.33856e-06, 3.34318e-06, 3.34779e-06, 3.35240e-06, 3.35701e-06,
                    3.36162e-06},
            {3.41109e-06, 3.41547e-06, 3.41985e-06, 3.42422e-06, 3.42859e-06, 3.43296e-06, 3.43733e-06, 3.44170e-06,
                    3.44606e-06, 3.45043e-06, 3.45479e-06, 3.45915e-06, 3.46351e-06, 3.46787e-06, 3.47222e-06,
                    3.47658e-06},
            {3.52732e-06, 3.53147e-06, 3.53563e-06, 3.53978e-06, 3.54393e-06, 3.54808e-06, 3.55222e-06, 3.55637e-06,
                    3.56051e-06, 3.56465e-06, 3.56879e-06, 3.57293e-06, 3.57707e-06, 3.58120e-06, 3.58533e-06,
                    3.58946e-06},
            {3.64117e-06, 3.64513e-06, 3.64909e-06, 3.65304e-06, 3.65700e-06, 3.66095e-06, 3.66490e-06, 3.66884e-06,
                    3.67279e-06, 3.67673e-06, 3.68068e-06, 3.68462e-06, 3.68856e-06, 3.69249e-06, 3.69643e-06,
                    3.70036e-06},
            {3.75279e-06, 3.75658e-06, 3.76036e-06, 3.76414e-06, 3.76791e-06, 3.77169e-06, 3.77546e-06, 3.77923e-06,
                    3.78300e-06, 3.78677e-06, 3.79054e-06, 3.79430e-06, 3.79806e-06, 3.80183e-06, 3.80558e-06,
                    3.80934e-06},
            {3.86231e-06, 3.86594e-06, 3.86956e-06, 3.87318e-06, 3.87680e-06, 3.88042e-06, 3.88403e-06, 3.88765e-06,
                    3.89126e-06, 3.89487e-06, 3.89847e-06, 3.90208e-06, 3.90569e-06, 3.90929e-06, 3.91289e-06,
                    3.91649e-06},
            {3.96985e-06, 3.97333e-06, 3.97681e-06, 3.98029e-06, 3.98376e-06, 3.98724e-06, 3.99071e-06, 3.99418e-06,
                    3.99765e-06, 4.00112e-06, 4.00458e-06, 4.00804e-06, 4.01151e-06, 4.01497e-06, 4.01842e-06,
                    4.02188e-06},
            {4.07551e-06, 4.07886e-06, 4.08221e-06, 4.08556e-06, 4.08890e-06, 4.09225e-06, 4.09559e-06, 4.09893e-06,
                    4.10227e-06, 4.10561e-06, 4.10894e-06, 4.11228e-06, 4.11561e-06, 4.11894e-06, 4.12227e-06,
                    4.12560e-06},
            {4.17939e-06, 4.18263e-06, 4.18586e-06, 4.18909e-06, 4.19232e-06, 4.19554e-06, 4.19877e-06, 4.20199e-06,
                    4.20521e-06, 4.20843e-06, 4.21165e-06, 4.21487e-06, 4.21808e-06, 4.22129e-06, 4.22451e-06,
                    4.22772e-06}};

    /**
     * Needs exactly one key per row of values, in the same order, so adding a row to the table
     * needs a matching key here and the reverse.
     */
    private static TreeMap<Double, Integer> t2Row = new TreeMap<Double, Integer>();
    private static TreeMap<Double, Integer> p2Col = new TreeMap<Double, Integer>();
    static {
        // Keys are boxed Double values, so a later lookup succeeds only for a bound exactly equal
        // to one of these keys.
        t2Row.put(7.0, 0);
        t2Row.put(8.0, 1);
        t2Row.put(9.0, 2);
        t2Row.put(10.0, 3);
        t2Row.put(11.0, 4);
        t2Row.put(12.0, 5);
        t2Row.put(13.0, 6);
        t2Row.put(14.0, 7);
        t2Row.put(15.0, 8);
        t2Row.put(16.0, 9);
        t2Row.put(17.0, 10);
        t2Row.put(18.0, 11);
        t2Row.put(19.0, 12);
        t2Row.put(20.0, 13);
        t2Row.put(21.0, 14);
        t2Row.put(22.0, 15);
        t2Row.put(23.0, 16);
        t2Row.put(24.0, 17);
        t2Row.put(25.0, 18);

        // Column keys are 10000.0 apart, so for example p = 255000.0 lies between the keys of
        // columns 0 and 1.
        p2Col.put(250000.0, 0);
        p2Col.put(260000.0, 1);
        p2Col.put(270000.0, 2);
        p2Col.put(280000.0, 3);
        p2Col.put(290000.0, 4);
        p2Col.put(300000.0, 5);
        p2Col.put(310000.0, 6);
        p2Col.put(320000.0, 7);
        p2Col.put(330000.0, 8);
        p2Col.put(340000.0, 9);
        p2Col.put(350000.0, 10);
        p2Col.put(360000.0, 11);
        p2Col.put(370000.0, 12);
        p2Col.put(380000.0, 13);
        p2Col.put(390000.0, 14);
        p2Col.put(400000.0, 15);
    }

    /**
     * Private, so no instance can be created from outside the class.
     */
    private Nu() {
        /* this is a static value calculator only */
    }

    /**
     * How a t or p outside the key ranges is bracketed is left to
     * MathUtil.findInterpolationInterval. If either returned bound is not a key of its map, the
     * map lookup gives null, and unboxing it in interpolateValues throws NullPointerException.
     */
    public static double value(double t, double p) {
        // Each axis is bracketed on its own. Each pair's first element is used as the lower corner
        // and its second as the upper one.
        Pair<Double, Double> interpolationIntervalForT = MathUtil.findInterpolationInterval(t2Row, t);
        Pair<Double, Double> interpolationIntervalForP = MathUtil.findInterpolationInterval(p2Col, p);
        return interpolateValues(interpolationIntervalForT, interpolationIntervalForP, t, p);
    }

    /* bilinear interpolation between the four surrounding table points */
    private static double interpolateValues(Pair<Double, Double> interpolationIntervalForT,
            Pair<Double, Double> interpolationIntervalForP, double t, double p) {
        double t1 = interpolationIntervalForT.getFirst();
        double t2 = interpolationIntervalForT.getSecond();
        double p1 = interpolationIntervalForP.getFirst();
        double p2 = interpolationIntervalForP.getSecond();

        // Example: with t bracketed by 8.0 and 9.0 and p by 270000.0 and 280000.0, t2Row gives
        // rows 1 and 2 and p2Col gives columns 2 and 3. So f_t1_p1 is values[1][2] = 2.11275e-06
        // and f_t2_p2 is values[2][3] = 2.26290e-06.
        double f_t1_p1 = values[t2Row.get(t1)][p2Col.get(p1)];
        double f_t2_p1 = values[t2Row.get(t2)][p2Col.get(p1)];
        double f_t1_p2 = values[t2Row.get(t1)][p2Col.get(p2)];
        double f_t2_p2 = values[t2Row.get(t2)][p2Col.get(p2)];

        // Arguments go as the point, then the lower corner, then the upper corner, then the four
        // corner values with t varying first. Swapping f_t2_p1 and f_t1_p2 would pair each value
        // with the wrong corner.
        return MathUtil.bilinearInterpolation(t, p, t1, p1, t2, p2, f_t1_p1, f_t2_p1, f_t1_p2, f_t2_p2);
    }
}
