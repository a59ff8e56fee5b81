/*
 * Interpolates a number for a point (t, p) from a fixed grid of 17 rows by 16 columns. The two
 * maps turn grid coordinates into array indices: t from 4.4 to 6.0 in steps of 0.1 selects a row,
 * and p from 250000 to 400000 in steps of 10000 selects a column. value asks MathUtil for a
 * bracketing pair of grid coordinates on each axis. interpolateValues then reads the four corner
 * entries through the maps and hands them to MathUtil.bilinearInterpolation. All state is static
 * and filled once at class initialization, and the methods shown only read it.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.util.MathUtil;
import cern.accsoft.commons.util.value.Pair;

import java.util.TreeMap;

/**
 * Final with a private constructor, so it is never instantiated or subclassed and is used only
 * through the static value method.
 */
public final class H1 {

    private H1() {
        super();
    }

    /**
     * Indexed as values[row][column], where t2Row gives the row and p2Col gives the column.
     * Reading across a row moves along p at a fixed t, and reading down a column moves along t at
     * a fixed p. Adding or removing rows or columns needs matching entries in both maps. Otherwise
     * an index past the array end throws ArrayIndexOutOfBoundsException.
     */
    private static double[][] values =
            new double[][] { { 11183.91857, 11210.53561, 11238.37645, 11267.35128, 11297.37971, 11328.38946,
                    11360.31530, 11393.09817, 11426.68443, 11461.02517, 11496.07569, 11531.79502,
                    11568.14554, 11605.09259, 11642.60417, 11680.65071 },
                    { 11664.66601, 11684.82526, 11706.62850, 11729.94130, 11754.64499, 11780.63428,
                            11807.81525, 11836.10382, 11865.42436, 11895.70860, 11926.89470, 11958.92646,
                            11991.75264, 12025.32641, 12059.60483, 12094.54844 },

                    { 12179.12949, 12190.95133, 12205.04350, 12221.19592, 12239.22643, 12258.97600,
                            12280.30493, 12303.08981, 12327.22104, 12352.60083, 12379.14157, 12406.76441,
                            12435.39815, 12464.97825, 12495.44607, 12526.74809 },

                    { 12735.19615, 12735.87693, 12739.81007, 12746.64849, 12756.09828, 12767.90823,
                            12781.86183, 12797.77112, 12815.47177, 12834.81931, 12855.68595, 12877.95814,
                            12901.53447, 12926.32401, 12952.24489, 12979.22311 },

                    { 13344.77106, 13329.87228, 13319.87146, 13314.15126, 13312.20553, 13313.61378,
                            13318.02266, 13325.13221, 13334.68551, 13346.46073, 13360.26495, 13375.92928,
                            13393.30503, 13412.26053, 13432.67865, 13454.45470 },

                    { 14027.12392, 13989.02283, 13958.84162, 13935.36367, 13917.63686, 13904.90116, 13896.53960,
                            13892.04412, 13890.99100, 13893.02305, 13897.83618, 13905.16928, 13914.79641,
                            13926.52069, 13940.16947, 13955.59051 },

                    { 14816.81987, 14740.78144, 14679.00834, 14628.71068, 14587.85723, 14554.92019,
                            14528.71973, 14508.32469, 14492.98652, 14482.09401, 14475.14128, 14471.70467,
                            14471.42567, 14473.99811, 14479.15832, 14486.67758 },

                    { 15786.86425, 15638.49688, 15520.92863, 15425.97815, 15348.39040, 15284.57706,
                            15231.97288, 15188.67701, 15153.23977, 15124.52907, 15101.64319, 15083.85170,
                            15070.55432, 15061.25146, 15055.52275, 15053.01098 },

                    { 17146.20197, 16811.06141, 16571.64724, 16389.60409, 16246.02085, 16130.11258,
                            16035.12038, 15956.51687, 15891.11509, 15836.58353, 15791.16318, 15753.49307,
                            15722.49786, 15697.31264, 15677.23106, 15661.66856 },

                    { 20280.45051, 18744.99350, 18080.81885, 17670.44004, 17381.00046, 17162.52792,
                            16990.81459, 16852.28083, 16738.53729, 16644.03305, 16564.90180, 16498.34092,
                            16442.25294, 16395.02652, 16355.39652, 16322.35118 },

                    { 27040.04393, 24049.12501, 21207.77968, 19777.47639, 19024.73751, 18547.04998,
                            18208.80945, 17953.47421, 17752.77426, 17590.69571, 17457.33000, 17346.13341,
                            17252.56341, 17173.34016, 17106.01904, 17048.72966 },

                    { 29683.72137, 28077.40708, 26056.35628, 23815.38298, 21948.68437, 20722.83313,
                            19948.70445, 19425.31634, 19045.96193, 18756.65407, 18527.98163, 18342.57284,
                            18189.44329, 18061.25431, 17952.88069, 17860.61108 },

                    { 31428.02248, 30278.57644, 28934.46218, 27369.41572, 25653.94969, 23998.71497,
                            22614.09568, 21575.83089, 20830.83042, 20289.15781, 19881.72010, 19564.77560,
                            19311.31013, 19104.18214, 18932.07960, 18787.24266 },

                    { 32823.75688, 31898.27830, 30863.87586, 29701.60868, 28407.30679, 27018.26379,
                            25627.08324, 24343.48820, 23243.90612, 22356.04914, 21663.49421, 21126.80752,
                            20706.07006, 20370.16186, 20096.97068, 19871.12111 },

                    { 34030.64759, 33241.12185, 32381.92623, 31442.56442, 30415.63949, 29304.01379,
                            28131.07055, 26945.15081, 25806.53811, 24765.92372, 23854.57006, 23084.40725,
                            22449.79645, 21932.91371, 21511.78792, 21166.09011 },

                    { 35117.72648, 34421.07684, 33675.89566, 32876.08679, 32016.47641, 31095.04785,
                            30116.65176, 29097.26086, 28065.33606, 27056.52426, 26103.93765, 25231.63811,
                            24453.92851, 23776.50325, 23197.17664, 22707.41474 },

                    { 36121.41543, 35493.09506, 34828.97052, 34125.27486, 33378.61467, 32586.82269,
                            31750.37348, 30874.32139, 29970.14482, 29056.08184, 28154.63000, 27287.89807,
                            26473.64816, 25724.02028, 25046.15615, 24442.95881 } };

    /**
     * Maps each exact t grid coordinate to its row. A TreeMap keeps its keys in ascending order,
     * which is the structure MathUtil.findInterpolationInterval receives. Lookups compare Double
     * values, so only a value equal to a stored key, such as 4.4, finds a row.
     */
    private static TreeMap<Double, Integer> t2Row = new TreeMap<Double, Integer>();
    /**
     * Plays the same role for p, mapping each exact p grid coordinate to its column in values.
     */
    private static TreeMap<Double, Integer> p2Col = new TreeMap<Double, Integer>();

    static {
        // This runs after the map field initializers because static initialization follows source
        // order, so the maps already exist here. The rows run from 4.4 at row 0 to 6.0 at row 16;
        // for example, 5.0 maps to row 6, the seventh row of values.
        t2Row.put(Double.valueOf(4.4), Integer.valueOf(0));
        t2Row.put(Double.valueOf(4.5), Integer.valueOf(1));
        t2Row.put(Double.valueOf(4.6), Integer.valueOf(2));
        t2Row.put(Double.valueOf(4.7), Integer.valueOf(3));
        t2Row.put(Double.valueOf(4.8), Integer.valueOf(4));
        t2Row.put(Double.valueOf(4.9), Integer.valueOf(5));
        t2Row.put(Double.valueOf(5.0), Integer.valueOf(6));
        t2Row.put(Double.valueOf(5.1), Integer.valueOf(7));
        t2Row.put(Double.valueOf(5.2), Integer.valueOf(8));
        t2Row.put(Double.valueOf(5.3), Integer.valueOf(9));
        t2Row.put(Double.valueOf(5.4), Integer.valueOf(10));
        t2Row.put(Double.valueOf(5.5), Integer.valueOf(11));
        t2Row.put(Double.valueOf(5.6), Integer.valueOf(12));
        t2Row.put(Double.valueOf(5.7), Integer.valueOf(13));
        t2Row.put(Double.valueOf(5.8), Integer.valueOf(14));
        t2Row.put(Double.valueOf(5.9), Integer.valueOf(15));
        t2Row.put(Double.valueOf(6.0), Integer.valueOf(16));

        // There are sixteen columns, matching the 16 entries in each row of values; for example,
        // 300000 maps to column 5.
        p2Col.put(Double.valueOf(250000), Integer.valueOf(0));
        p2Col.put(Double.valueOf(260000), Integer.valueOf(1));
        p2Col.put(Double.valueOf(270000), Integer.valueOf(2));
        p2Col.put(Double.valueOf(280000), Integer.valueOf(3));
        p2Col.put(Double.valueOf(290000), Integer.valueOf(4));
        p2Col.put(Double.valueOf(300000), Integer.valueOf(5));
        p2Col.put(Double.valueOf(310000), Integer.valueOf(6));
        p2Col.put(Double.valueOf(320000), Integer.valueOf(7));
        p2Col.put(Double.valueOf(330000), Integer.valueOf(8));
        p2Col.put(Double.valueOf(340000), Integer.valueOf(9));
        p2Col.put(Double.valueOf(350000), Integer.valueOf(10));
        p2Col.put(Double.valueOf(360000), Integer.valueOf(11));
        p2Col.put(Double.valueOf(370000), Integer.valueOf(12));
        p2Col.put(Double.valueOf(380000), Integer.valueOf(13));
        p2Col.put(Double.valueOf(390000), Integer.valueOf(14));
        p2Col.put(Double.valueOf(400000), Integer.valueOf(15));
    }

    /**
     * Each axis is bracketed on its own against its map, and then both intervals and the original
     * coordinates go to interpolateValues.
     */
    public static double value(double t, double p) {
        Pair<Double, Double> interpolationIntervalForT = MathUtil.findInterpolationInterval(t2Row, t);
        Pair<Double, Double> interpolationIntervalForP = MathUtil.findInterpolationInterval(p2Col, p);
        return interpolateValues(interpolationIntervalForT, interpolationIntervalForP, t, p);
    }

    /**
     * The bounds of each interval must be keys of their map. If a bound is not a stored key, get
     * returns null, and unboxing that null to an array index throws NullPointerException. For
     * example, with intervals (4.4, 4.5) and (250000, 260000), the corners are values[0][0] =
     * 11183.91857, values[1][0] = 11664.66601, values[0][1] = 11210.53561 and values[1][1] =
     * 11684.82526.
     */
    private static double interpolateValues(Pair<Double, Double> interpolationIntervalForT,
            Pair<Double, Double> interpolationIntervalForP, double t, double p) {

        double t1 = interpolationIntervalForT.getFirst();
        double t2 = interpolationIntervalForT.getSecond();

        double p1 = interpolationIntervalForP.getFirst();
        double p2 = interpolationIntervalForP.getSecond();

        double f_t1_p1 = values[t2Row.get(t1)][p2Col.get(p1)];
        double f_t2_p1 = values[t2Row.get(t2)][p2Col.get(p1)];
        double f_t1_p2 = values[t2Row.get(t1)][p2Col.get(p2)];
        double f_t2_p2 = values[t2Row.get(t2)][p2Col.get(p2)];

        // Argument order matters: first the point (t, p), then the bounds (t1, p1) and (t2, p2),
        // then the corner values in the order t1p1, t2p1, t1p2, t2p2. Swapping any of them pairs a
        // value with the wrong corner.
        return MathUtil.bilinearInterpolation(t, p, t1, p1, t2, p2, f_t1_p1, f_t2_p1, f_t1_p2, f_t2_p2);
    }

}
