/*
 * Static numeric helpers for cryogenic derivations: a bar-to-pascal conversion, straight-line
 * interpolation between two (x, y) points, a search for the two TreeMap keys that bracket a value,
 * and bilinear interpolation over a rectangle.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.util;

import cern.accsoft.commons.util.value.Pair;

import java.util.TreeMap;

public final class MathUtil {

    private MathUtil() {

    }

    public static double barToPascal(double pressureInBar) {
        // One bar is 100000 Pa, so 1.5 bar gives 150000.0.
        return pressureInBar * 100000.0;
    }

    public static double interpolateValue(Pair<Double, Double> minPoint, Pair<Double, Double> maxPoint, double x) {
        double x_min = minPoint.getFirst();
        double y_min = minPoint.getSecond();
        double x_max = maxPoint.getFirst();
        double y_max = maxPoint.getSecond();

        // The result is not clamped, so an x outside the two points extrapolates; for example,
        // points (0, 10) and (2, 20) at x = 1 give 1 * 10 / 2 + 10 = 15, and equal x values divide
        // by zero.
        return (x - x_min) * (y_max - y_min) / (x_max - x_min) + y_min;
    }

    /**
     * With keys {1, 2, 3}, the values 0, 2, 2.5, 3 and 5 all give (2, 3) except 0, which gives (1,
     * 2); with a single key {1}, any value gives (-Infinity, 1), and an empty map gives
     * (-Infinity, +Infinity).
     */
    public static Pair<Double, Double> findInterpolationInterval(TreeMap<Double, ?> map, double value) {
        Double lowKey = null;
        Double highKey = null;

        if (map.containsKey(value)) {
            Double keyAbove = map.higherKey(value);
            if (keyAbove != null) {
                lowKey = value;
                highKey = keyAbove;
            } else {
                lowKey = map.lowerKey(value);
                highKey = value;
            }
        } else {
            lowKey = map.floorKey(value);
            highKey = map.ceilingKey(value);
        }

        if (lowKey == null && highKey != null) {
            lowKey = highKey;
            highKey = map.higherKey(highKey);
        }

        if (highKey == null && lowKey != null) {
            highKey = lowKey;
            lowKey = map.lowerKey(lowKey);
        }

        if (lowKey == null) {
            lowKey = Double.NEGATIVE_INFINITY;
        }
        if (highKey == null) {
            highKey = Double.POSITIVE_INFINITY;
        }
        return new Pair<>(lowKey, highKey);
    }

    /**
     * The corners are (x1, y1), (x2, y1), (x1, y2) and (x2, y2), in argument order; at x = x1 and
     * y = y1 the result is f_x11_y11, and x1 == x2 or y1 == y2 divides by zero.
     */
    public static double bilinearInterpolation(double x, double y, double x1, double y1, double x2, double y2,
            double f_x11_y11, double f_x21_y21, double f_x12_y12, double f_x22_y22) {
        double result =
                f_x11_y11 * (x2 - x) * (y2 - y) +
                        f_x21_y21 * (x - x1) * (y2 - y) +
                        f_x12_y12 * (x2 - x) * (y - y1) +
                        f_x22_y22 * (x - x1) * (y - y1);

        result /= (x2 - x1) * (y2 - y1);
        return result;
    }
}
