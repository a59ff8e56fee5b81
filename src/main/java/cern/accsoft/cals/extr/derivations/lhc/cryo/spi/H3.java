/*
 * Interpolates a number for a point (t, p) from a fixed grid of 17 rows by 16 columns, laid out
 * like H1 but on a different t range. t runs from 10.0 to 26.0 in steps of 1.0 and selects a row,
 * while p runs from 250000 to 400000 in steps of 10000 and selects a column. value brackets t and
 * p with MathUtil.findInterpolationInterval. interpolateValues then fetches the four surrounding
 * grid entries and passes them to MathUtil.bilinearInterpolation. The grid and both maps are
 * static, set once during class initialization, and only read afterwards by the methods shown.
 */
package cern.accsoft.cals.extr.derivations.lhc.cryo.spi;

import cern.accsoft.cals.extr.derivations.lhc.cryo.util.MathUtil;
import cern.accsoft.commons.util.value.Pair;

import java.util.TreeMap;

/**
 * Final with a private constructor, so callers reach it only through the static value method.
 */
public final class H3 {
    private H3() {
        super();
    }

    /**
     * Indexed as values[row][column], with the row taken from t2Row and the column from p2Col.
     * Each of the 17 rows holds one entry per p coordinate, 16 in all. Resizing the table requires
     * the same change in the maps. Otherwise lookups index past the array and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static double[][] values =
            new double[][] { { 62926.94984, 62751.54963, 62575.82602, 62399.78429, 62223.43052, 62046.77163,
                    61869.81537, 61692.57043, 61515.04642, 61337.25391, 61159.20451, 60980.91085,
                    60802.38664, 60623.64672, 60444.70707, 60265.58482 },

                    { 68683.72187, 68533.61095, 68383.39825, 68233.08829, 68082.68593, 67932.19647,
                            67781.62557, 67630.97932, 67480.26424, 67329.48726, 67178.65578, 67027.77765,
                            66876.86118, 66725.91520, 66574.94885, 66423.97194 },

                    { 74332.83775, 74202.40190, 74071.97396, 73941.55739, 73811.15586, 73680.77324, 73550.41359,
                            73420.08119, 73289.78054, 73159.51635, 73029.29354, 72899.11726, 72768.99289,
                            72638.92603, 72508.92252, 72378.98842 },

                    { 79904.62239, 79790.09729, 79675.63550, 79561.23962, 79446.91238, 79332.65658,
                            79218.47516, 79104.37119, 78990.34781, 78876.40832, 78762.55612, 78648.79471,
                            78535.12775, 78421.55897, 78308.09227, 78194.73163 },

                    { 85418.32451, 85317.02242, 85215.81084, 85114.69172, 85013.66708, 84912.73900,
                            84811.90961, 84711.18114, 84610.55586, 84510.03611, 84409.62431, 84309.32293,
                            84209.13451, 84109.06166, 84009.10708, 83909.27349 },

                    { 90886.93349, 90796.84534, 90706.85959, 90616.97771, 90527.20121, 90437.53165,
                            90347.97062, 90258.51974, 90169.18070, 90079.95518, 89990.84496, 89901.85180,
                            89812.97755, 89724.22408, 89635.59328, 89547.08711 },

                    { 96319.63127, 96239.20240, 96158.87932, 96078.66314, 95998.55501, 95918.55610,
                            95838.66762, 95758.89077, 95679.22682, 95599.67703, 95520.24269, 95440.92513,
                            95361.72569, 95282.64575, 95203.68669, 95124.84994 },

                    { 101723.14780, 101651.14240, 101579.24150, 101507.44590, 101435.75640, 101364.17390,
                            101292.69940, 101221.33380, 101150.07810, 101078.93320, 101007.90000, 100936.97960,
                            100866.17300, 100795.48130, 100724.90530, 100654.44630 },

                    { 107102.56050, 107037.97520, 106973.49040, 106909.10660, 106844.82470, 106780.64520,
                            106716.56890, 106652.59650, 106588.72870, 106524.96630, 106461.31010, 106397.76070,
                            106334.31900, 106270.98570, 106207.76170, 106144.64770 },

                    { 112461.79150, 112403.79720, 112345.89800, 112288.09440, 112230.38700, 112172.77620,
                            112115.26270, 112057.84700, 112000.52970, 111943.31140, 111886.19260, 111829.17400,
                            111772.25620, 111715.43970, 111658.72510, 111602.11320 },

                    { 117803.93010, 117751.83190, 117699.82290, 117647.90340, 117596.07380, 117544.33470,
                            117492.68640, 117441.12940, 117389.66410, 117338.29110, 117287.01080, 117235.82360,
                            117184.73000, 117133.73050, 117082.82570, 117032.01590 },

                    { 123131.45000, 123084.65850, 123037.95000, 122991.32480, 122944.78320, 122898.32570,
                            122851.95260, 122805.66420, 122759.46090, 122713.34310, 122667.31110, 122621.36540,
                            122575.50630, 122529.73420, 122484.04940, 122438.45250 },

                    { 128446.35970, 128404.36980, 128362.45680, 128320.62090, 128278.86260, 128237.18200,
                            128195.57950, 128154.05540, 128112.60990, 128071.24340, 128029.95610, 127988.74850,
                            127947.62070, 127906.57320, 127865.60610, 127824.71990 },

                    { 133750.31030, 133712.68520, 133675.13120, 133637.64850, 133600.23730, 133562.89800,
                            133525.63070, 133488.43570, 133451.31320, 133414.26350, 133377.28690, 133340.38360,
                            133303.55380, 133266.79780, 133230.11590, 133193.50840 },

                    { 139044.67310, 139011.03230, 138977.45710, 138943.94770, 138910.50420, 138877.12690,
                            138843.81590, 138810.57160, 138777.39400, 138744.28350, 138711.24020, 138678.26430,
                            138645.35600, 138612.51560, 138579.74330, 138547.03920 },

                    { 144330.59800, 144300.60770, 144270.67790, 144240.80860, 144211.00000, 144181.25240,
                            144151.56590, 144121.94070, 144092.37690, 144062.87470, 144033.43440, 144004.05600,
                            143974.73980, 143945.48590, 143916.29450, 143887.16590 },

                    { 149609.05690, 149582.42260, 149555.84390, 149529.32100, 149502.85400, 149476.44300,
                            149450.08820, 149423.78970, 149397.54780, 149371.36250, 149345.23400, 149319.16250,
                            149293.14810, 149267.19100, 149241.29120, 149215.44910 } };

    /**
     * Maps each exact t grid coordinate to a row of values, keeping the keys in ascending order as
     * a TreeMap does. A lookup finds a row only when the Double equals a stored key, such as 17.0.
     */
    private static TreeMap<Double, Integer> t2Row = new TreeMap<Double, Integer>();
    /**
     * Maps each exact p grid coordinate to a column of values.
     */
    private static TreeMap<Double, Integer> p2Col = new TreeMap<Double, Integer>();

    static {
        // This block comes after the map fields, and static initializers run in source order, so
        // both maps are non-null here. The rows run from 10.0 at row 0 to 26.0 at row 16; for
        // example, 20.0 maps to row 10.
        t2Row.put(Double.valueOf(10.0), Integer.valueOf(0));
        t2Row.put(Double.valueOf(11.0), Integer.valueOf(1));
        t2Row.put(Double.valueOf(12.0), Integer.valueOf(2));
        t2Row.put(Double.valueOf(13.0), Integer.valueOf(3));
        t2Row.put(Double.valueOf(14.0), Integer.valueOf(4));
        t2Row.put(Double.valueOf(15.0), Integer.valueOf(5));
        t2Row.put(Double.valueOf(16.0), Integer.valueOf(6));
        t2Row.put(Double.valueOf(17.0), Integer.valueOf(7));
        t2Row.put(Double.valueOf(18.0), Integer.valueOf(8));
        t2Row.put(Double.valueOf(19.0), Integer.valueOf(9));
        t2Row.put(Double.valueOf(20.0), Integer.valueOf(10));
        t2Row.put(Double.valueOf(21.0), Integer.valueOf(11));
        t2Row.put(Double.valueOf(22.0), Integer.valueOf(12));
        t2Row.put(Double.valueOf(23.0), Integer.valueOf(13));
        t2Row.put(Double.valueOf(24.0), Integer.valueOf(14));
        t2Row.put(Double.valueOf(25.0), Integer.valueOf(15));
        t2Row.put(Double.valueOf(26.0), Integer.valueOf(16));

        // Sixteen columns match the row length of values; for example, 310000 maps to column 6.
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
     * The t and p axes are bracketed separately, each against its own map. The resulting intervals
     * and the raw coordinates are then passed on together.
     */
    public static double value(double t, double p) {
        Pair<Double, Double> interpolationIntervalForT = MathUtil.findInterpolationInterval(t2Row, t);
        Pair<Double, Double> interpolationIntervalForP = MathUtil.findInterpolationInterval(p2Col, p);
        return interpolateValues(interpolationIntervalForT, interpolationIntervalForP, t, p);
    }

    /**
     * Both bounds of each interval must be stored keys, because get returns null for an unknown
     * key and unboxing that null to an index throws NullPointerException. For example, with
     * intervals (20.0, 21.0) and (300000, 310000), the rows are 10 and 11 and the columns are 5
     * and 6. That gives corners of 117544.33470, 122898.32570, 117492.68640 and 122851.95260 in
     * the order read below.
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

        // The call passes the point first, then the two corner coordinates, then the four values
        // in the order t1p1, t2p1, t1p2, t2p2. Reordering them attaches a value to the wrong
        // corner.
        return MathUtil.bilinearInterpolation(t, p, t1, p1, t2, p2, f_t1_p1, f_t2_p1, f_t1_p2, f_t2_p2);
    }
}
