/*
 * Builds sets of DOROS BPM logging names for points 1, 2, 5 and 8, grouped by the point and beam
 * (B1 or B2) that appear in each name. Every leaf getter creates a new HashSet of four
 * NamedVariable entries on each call, so the caller owns it and may change it. getVariables and
 * the getIpN methods join leaves with Guava's Sets.union, which returns read-only views instead of
 * copies, while getAllRaw copies the sixteen raw-value sets into one mutable HashSet. Position
 * names and raw-value names are kept apart: getVariables holds only the former, getAllRaw only the
 * latter.
 */
package cern.accsoft.steering.logging.extractor.commons.enums.logging;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

public final class LhcDorosBpms {

    /**
     * Private and empty so no instance is ever created; every member of the class is static.
     */
    private LhcDorosBpms() {

    }

    /**
     * Returns all eight position sets joined together: eight four-name sets sharing no name, so 32
     * names. The contents equal the union of getIp1, getIp5, getIp2 and getIp8, but the leaves are
     * called directly here, and unlike those methods this one also prints the count.
     */
    public static Set<LoggingVariable> getVariables() {
        Set<LoggingVariable> ip1B1 = getIp1B1();
        Set<LoggingVariable> ip1B2 = getIp1B2();
        Set<LoggingVariable> ip5B1 = getIp5B1();
        Set<LoggingVariable> ip5B2 = getIp5B2();
        // Each union is a view over its two arguments rather than a new set; nesting them builds a
        // tree of views, and iteration yields every element of the first argument, then those of
        // the second not already in the first.
        Set<LoggingVariable> ip1B = Sets.union(ip1B1, ip1B2);
        Set<LoggingVariable> ip5B = Sets.union(ip5B1, ip5B2);
        Set<LoggingVariable>  ip2 = Sets.union(getIp2B1(), getIp2B2());
        Set<LoggingVariable>  ip8 = Sets.union(getIp8B1(),  getIp8B2());
        Set<LoggingVariable>  ip2ip8 = Sets.union(ip2,  ip8);
        Set<LoggingVariable> ips = Sets.union(ip1B, ip5B);
        // ips is rebound to a wider view with the old one as its left side, so iteration gives the
        // point 1 and 5 names before the point 2 and 8 names.
        ips  = Sets.union(ips,  ip2ip8);

        // A union view's size is counted by walking its backing sets each time it is asked, not
        // stored; this line prints to standard output on every call.
        System.out.println(" Total number of signals to extract! " + ips.size());
        // The view rejects add and remove with UnsupportedOperationException; a caller that needs
        // to change the set must copy it first.
        return ips;

    }

    /**
     * Eight names, the 1L1 and 1R1 position names of both beams, as a read-only view; the getIpN
     * methods below print nothing, unlike getVariables.
     */
    public static Set<LoggingVariable> getIp1() {
        return Sets.union(getIp1B1(), getIp1B2());
    }

    public static Set<LoggingVariable> getIp5() {

        return Sets.union(getIp5B1(), getIp5B2());
    }

    public static Set<LoggingVariable> getIp2() {

        return Sets.union(getIp2B1(), getIp2B2());
    }

    public static Set<LoggingVariable> getIp8() {

        return Sets.union(getIp8B1(), getIp8B2());
    }

    /**
     * Covers sixteen four-name raw getters, one per side (1L or 1R), beam and point, so 64 names
     * with none repeated; the position names of getVariables are not included.
     */
    public static Set<LoggingVariable> getAllRaw() {


        // addAll copies elements into this one set, so unlike the union views the result does not
        // rely on the temporary sets and accepts later changes.
        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.addAll(getR1B1RawValues());toReturn.addAll(getL1B1RawValues()); toReturn.addAll(getR5B1RawValues()); toReturn.addAll(getL5B1RawValues());
        toReturn.addAll(getR1B2RawValues());toReturn.addAll(getL1B2RawValues()); toReturn.addAll(getR5B2RawValues()); toReturn.addAll(getL5B2RawValues());
        toReturn.addAll(getR2B1RawValues());toReturn.addAll(getL2B1RawValues());
        toReturn.addAll(getR2B2RawValues());toReturn.addAll(getL2B2RawValues());
        toReturn.addAll(getR8B1RawValues());toReturn.addAll(getL8B1RawValues());
        toReturn.addAll(getR8B2RawValues());toReturn.addAll(getL8B2RawValues());

    return toReturn;
    }

    /**
     * Pattern shared by every leaf getter below: a fresh HashSet with the _H and _V names of the
     * 1L and 1R monitors for one beam at one point, four entries in all.
     */
    public static Set<LoggingVariable> getIp1B1() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:POSITION_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:POSITION_V"));
        return toReturn;
    }

    /**
     * Same four names as getIp1B1 with B1 replaced by B2; the beam token is the only difference
     * between each B1 and B2 pair in this class.
     */
    public static Set<LoggingVariable> getIp1B2() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:POSITION_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:POSITION_V"));
        return toReturn;
    }

    /**
     * Point 5 follows the point 1 scheme exactly, with 1L5 and 1R5 in the monitor names.
     */
    public static Set<LoggingVariable> getIp5B1() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:POSITION_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:POSITION_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getIp5B2() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:POSITION_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:POSITION_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:POSITION_V"));
        return toReturn;
    }

    /**
     * Points 2 and 8 use another name form, B1_DOROS with an underscore and HORABSOLUTEPOS or
     * VERABSOLUTEPOS, instead of B1.DOROS with POSITION_H or POSITION_V at points 1 and 5; a name
     * added here should follow its point's form to match its neighbours.
     */
    public static Set<LoggingVariable> getIp8B1() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:VERABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:VERABSOLUTEPOS"));
        return toReturn;
    }

    public static Set<LoggingVariable> getIp8B2() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:VERABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:VERABSOLUTEPOS"));
        return toReturn;
    }

    /**
     * Point 2 shares the point 8 name form; getIp2 and getVariables both pair this set with
     * getIp2B2.
     */
    public static Set<LoggingVariable> getIp2B1() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:VERABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:VERABSOLUTEPOS"));
        return toReturn;
    }

    public static Set<LoggingVariable> getIp2B2() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:VERABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:HORABSOLUTEPOS"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:VERABSOLUTEPOS"));
        return toReturn;
    }

    /* Beam2		LHC.BPM.1R5.B2.DOROS
			RAW_VAL_V1_H
			RAW_VAL_V1_V
			RAW_VAL_V2_H
			RAW_VAL_V2_V */
    public static Set<LoggingVariable> getR5B2RawValues() {

        // Raw-value getters cover one monitor side each, unlike the position getters that hold
        // both 1L and 1R, so sixteen raw getters match eight position getters; each set carries V1
        // and V2 names for both _H and _V.
        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B2.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getR5B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R5.B1.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getR1B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B2.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    /**
     * Within this class only getAllRaw calls the raw getters; each is also public and can be used
     * alone for one monitor side.
     */
    public static Set<LoggingVariable> getR1B1RawValues() {
        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1R1.B1.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getL5B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B2.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getL5B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L5.B1.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    public static Set<LoggingVariable> getL1B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B2.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }


    public static Set<LoggingVariable> getL1B1RawValues() {
        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:RAW_VAL_V1_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:RAW_VAL_V1_V"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:RAW_VAL_V2_H"));
        toReturn.add(new NamedVariable("LHC.BPM.1L1.B1.DOROS:RAW_VAL_V2_V"));
        return toReturn;
    }

    /**
     * At points 2 and 8 the raw names also switch form: B2_DOROS with HORRAWVALV1, VERRAWVALV1 and
     * their V2 variants, in place of the RAW_VAL_V1_H style used at points 1 and 5.
     */
    public  static Set<LoggingVariable> getL2B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B2_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    public  static Set<LoggingVariable> getL2B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1L2.B1_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    public  static Set<LoggingVariable> getR2B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B2_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    public  static Set<LoggingVariable> getR2B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1R2.B1_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    /**
     * getAllRaw adds the point 8 sets last; dropping one of its calls removes those four names
     * from the raw result without changing getVariables.
     */
    public  static Set<LoggingVariable> getL8B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B2_DOROS:VERRAWVALV2"));

        return toReturn;
    }

    public  static Set<LoggingVariable> getL8B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1L8.B1_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    public  static Set<LoggingVariable> getR8B2RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B2_DOROS:VERRAWVALV2"));
        return toReturn;
    }

    public  static Set<LoggingVariable> getR8B1RawValues() {

        Set<LoggingVariable> toReturn = new HashSet<>();
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:HORRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:VERRAWVALV1"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:HORRAWVALV2"));
        toReturn.add(new NamedVariable("LHC.BPM.1R8.B1_DOROS:VERRAWVALV2"));
        return toReturn;
    }
}
