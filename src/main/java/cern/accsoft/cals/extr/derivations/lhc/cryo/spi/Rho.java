/*
 * Uses the same lookup scheme as Nu over a different 20-by-16 table. t2Row maps t from 7.0 to 26.0
 * to rows 0 to 19, and p2Col maps p from 250000.0 to 400000.0 to columns 0 to 15. value brackets t
 * and p with MathUtil.findInterpolationInterval, and interpolateValues reads the four corner cells
 * and blends them with MathUtil.bilinearInterpolation. The table and both maps are static, filled
 * during class initialisation, and shared by every call.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.util.MathUtil;
import cern.accsoft.commons.util.value.Pair;

import java.util.TreeMap;

public final class Rho {
    /**
     * Row i holds t = 7.0 + i and column j holds p = 250000.0 + 10000.0 * j. There are 20 rows of
     * 16 entries, one row more than in Nu, so t up to 26.0 is covered here. Entries fall down each
     * column and rise along each row; for example, column 0 goes from 21.4276101 at t = 7.0 to
     * 4.607889134 at t = 26.0.
     */
    private static double[][] values = {{21.4276101, 22.53689287, 23.67451268, 24.84184571, 26.04030757, 27.27133916, 28.53638722, 29.83687844, 31.1741859, 32.54958684, 33.9642107, 35.41897681, 36.91452574, 38.45113543, 40.02864222, 41.64635703},
      {17.34292553, 18.15345212, 18.97498923, 19.80778811, 20.65209906, 21.50816976, 22.3762434, 23.25655647, 24.14933629, 25.05479823, 25.97314255, 26.904551, 27.84918298, 28.80717145, 29.77861852, 30.76359077},
      {14.75073719, 15.40512883, 16.0650627, 16.7306022, 17.40180905, 18.07874287, 18.76146088, 19.4500174, 20.14446348, 20.84484637, 21.55120904, 22.26358963, 22.98202088, 23.70652955, 24.43713578, 25.17385246},
      {12.91009166, 13.46528526, 14.02364154, 14.58517663, 15.14990561, 15.7178425, 16.28900008, 16.86338983, 17.44102177, 18.0219044, 18.60604448, 19.193447, 19.78411498, 20.37804934, 20.97524878, 21.57570964},
      {11.51683391, 12.00215708, 12.48941798, 12.97861861, 13.46976042, 13.96284425, 14.45787036, 14.95483834, 15.45374706, 15.95459469, 16.45737861, 16.96209539, 17.46874074, 17.97730927, 18.48779535, 19.00019161},
      {10.41697066, 10.84982915, 11.28392619, 11.71925947, 12.15582636, 12.59362394, 13.03264893, 13.47289772, 13.91436634, 14.35705043, 14.80094525, 15.24604567, 15.69234611, 16.1398406, 16.58852267, 17.03838544},
      {9.522233334, 9.913939756, 10.30645696, 10.69978156, 11.09391002, 11.48883862, 11.88456343, 12.28108035, 12.67838508, 13.07647312, 13.47533976, 13.87498005, 14.27538885, 14.67656078, 15.07849025, 15.48117139},
      {8.777641108, 9.136028932, 9.494952576, 9.854408718, 10.21439393, 10.57490468, 10.93593733, 11.29748813, 11.65955321, 12.02212861, 12.38521021, 12.7487938, 13.11287505, 13.47744949, 13.84251252, 14.20805943},
      {8.146829204, 8.477582576, 8.808688494, 9.140144031, 9.471946199, 9.804091949, 10.13657816, 10.46940166, 10.8025592, 11.13604745, 11.46986304, 11.80400251, 12.13846233, 12.4732389, 12.80832856, 13.14372754},
      {7.604623539, 7.912018162, 8.21963978, 8.527485937, 8.835554138, 9.143841849, 9.452346496, 9.761065465, 10.0699961, 10.37913571, 10.68848155, 10.99803085, 11.30778078, 11.61772847, 11.92787102, 12.23820546},
      {7.13295902, 7.420304328, 7.707788832, 7.995410513, 8.283167333, 8.571057226, 8.859078101, 9.147227842, 9.435504309, 9.723905334, 10.01242873, 10.30107226, 10.5898337, 10.87871077, 11.16770116, 11.45680255},
      {6.718488497, 6.988406216, 7.258400776, 7.528470541, 7.79861386, 8.068829066, 8.339114473, 8.609468384, 8.87988908, 9.15037483, 9.420923885, 9.691534477, 9.962204825, 10.23293313, 10.50371757, 10.77455631},
      {6.35110936, 6.605716808, 6.860356325, 7.115026592, 7.36972628, 7.624454049, 7.879208549, 8.133988419, 8.388792286, 8.643618769, 8.898466473, 9.153333995, 9.40821992, 9.66312282, 9.918041259, 10.17297379},
      {6.023017262, 6.264052455, 6.505087141, 6.746120661, 6.987151682, 7.228179198, 7.469202127, 7.710219382, 7.951229867, 8.192232481, 8.433226113, 8.674209647, 8.915181959, 9.156141917, 9.397088382, 9.63802021},
      {5.728077076, 5.956986359, 6.185871852, 6.414732703, 6.64356806, 6.872377063, 7.101158848, 7.329912547, 7.558637286, 7.787332186, 8.015996365, 8.244628933, 8.473228997, 8.701795659, 8.930328015, 9.158825158},
      {5.461392311, 5.679394173, 5.897355223, 6.11527478, 6.333152163, 6.550986685, 6.768777656, 6.986524384, 7.204226171, 7.421882318, 7.639492122, 7.857054875, 8.074569867, 8.292036384, 8.50945371, 8.726821124},
      {5.219002896, 5.427134456, 5.635212938, 5.843237799, 6.051208496, 6.25912448, 6.466985202, 6.674790109, 6.882538647, 7.090230258, 7.297864383, 7.505440459, 7.712957923, 7.920416206, 8.12781474, 8.335152952},
      {4.99766835, 5.196820584, 5.395911006, 5.594939186, 5.793904689, 5.99280708, 6.191645921, 6.390420772, 6.589131194, 6.787776742, 6.986356973, 7.18487144, 7.383319694, 7.581701285, 7.780015763, 7.978262672},
      {4.794709222, 4.985653847, 5.176530571, 5.367339052, 5.558078946, 5.748749906, 5.939351585, 6.129883637, 6.32034571, 6.510737453, 6.701058515, 6.891308541, 7.081487176, 7.271594064, 7.461628846, 7.651591165},
      {4.607889134, 4.79129948, 4.974637826, 5.157903901, 5.341097434, 5.524218151, 5.707265778, 5.89024004, 6.073140661, 6.255967364, 6.438719871, 6.621397902, 6.804001177, 6.986529414, 7.168982331, 7.351359645}};

    /**
     * Needs exactly one key per row of values. Its last key, 26.0, maps to row 19, the final row.
     */
    private static TreeMap<Double, Integer> t2Row = new TreeMap<Double, Integer>();
    private static TreeMap<Double, Integer> p2Col = new TreeMap<Double, Integer>();
    static {
        // Lookups use Double equality, so only a bound exactly equal to a key resolves to a row.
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
        t2Row.put(26.0, 19);

        // The 16 column keys match the 16 entries in each row and form the same p grid as Nu.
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
    private Rho() {
        /* this is a static value calculator only */
    }

    /**
     * If either bracket bound is missing from its map, the lookup yields a null Integer, and
     * unboxing it in interpolateValues throws NullPointerException.
     */
    public static double value(double t, double p) {
        Pair<Double, Double> interpolationIntervalForT = MathUtil.findInterpolationInterval(t2Row, t);
        Pair<Double, Double> interpolationIntervalForP = MathUtil.findInterpolationInterval(p2Col, p);
        return interpolateValues(interpolationIntervalForT, interpolationIntervalForP, t, p);
    }

    /* bilinear interpolation between the four surrounding table points */
    private static double interpolateValues(Pair<Double, Double> interpolationIntervalForT,
            Pair<Double, Double> interpolationIntervalForP, double t, double p) {
        // Each pair's first element is taken as the lower corner and its second as the upper
        // corner on that axis.
        double t1 = interpolationIntervalForT.getFirst();
        double t2 = interpolationIntervalForT.getSecond();
        double p1 = interpolationIntervalForP.getFirst();
        double p2 = interpolationIntervalForP.getSecond();

        // Example: t bracketed by 7.0 and 8.0 and p by 250000.0 and 260000.0 selects rows 0 and 1
        // and columns 0 and 1. The corners are then 21.4276101, 17.34292553, 22.53689287 and
        // 18.15345212, in the order f_t1_p1, f_t2_p1, f_t1_p2, f_t2_p2.
        double f_t1_p1 = values[t2Row.get(t1)][p2Col.get(p1)];
        double f_t2_p1 = values[t2Row.get(t2)][p2Col.get(p1)];
        double f_t1_p2 = values[t2Row.get(t1)][p2Col.get(p2)];
        double f_t2_p2 = values[t2Row.get(t2)][p2Col.get(p2)];

        // At the midpoint of that cell, a standard bilinear blend gives the mean of the four
        // corners: (21.4276101 + 17.34292553 + 22.53689287 + 18.15345212) / 4 ≈ 19.8652.
        return MathUtil.bilinearInterpolation(t, p, t1, p1, t2, p2, f_t1_p1, f_t2_p1, f_t1_p2, f_t2_p2);
    }
}
