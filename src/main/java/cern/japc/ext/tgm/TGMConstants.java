package cern.japc.ext.tgm;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants used for the TGM parameters and events.
 */
public class TGMConstants {

    /** 
     * Every parameter publishing the TGMs must be named with a ".TGM" suffix.
     */
    public static final String TGM_SUFFIX = ".TGM";

    /**
     * The telegram group name.
     */
    public static final String TELEGRAM = "TELEGRAM";

    /**
     * The telegram group name containing all possible lines (user values added)
     */
    public static final String FULL_TELEGRAM = "FULL-TELEGRAM";

    /**
     * The name of the telegram group containing all the users
     */
    public static final String USER_TELEGRAM_GROUP = "USER";

    /**
     * The name of the telegram group containing all the parties
     */
    public static final String PARTY_TELEGRAM_GROUP = "PARTY";

    /**
     * The name of the telegram group containing all the destinations
     */
    public static final String DEST_TELEGRAM_GROUP = "DEST";

    /**
     * The name of the telegram group containing all the 'non-PLS' users
     */
    public static final String NUSER_TELEGRAM_GROUP = "NUSER";

    /**
     * The name of the telegram group containing all the beams
     */
    public static final String BEAM_TELEGRAM = "BEAM";

    /**
     * Telegram groups in the doList of the parameter value
     */
    public static final String[] TELEGRAM_GROUPS_IN_PARAMETER_VALUE = { USER_TELEGRAM_GROUP, PARTY_TELEGRAM_GROUP,
            DEST_TELEGRAM_GROUP, NUSER_TELEGRAM_GROUP };

    /**
     * Names of all the fields in a TGM parameter value.
     */
    public static final String[] TELEGRAM_PARAMETER_FIELD_NAMES = { "beamId", "beamInstanceId",
            USER_TELEGRAM_GROUP.toLowerCase(), PARTY_TELEGRAM_GROUP.toLowerCase(), DEST_TELEGRAM_GROUP.toLowerCase(),
            NUSER_TELEGRAM_GROUP.toLowerCase() };

    /**
     * Category ACQ events (ACQUISITION_READY).
     */
    public static final String CATEGORY_ACQ_READY = "ACQR";

    /**
     * Category START CYCLE events.
     */
    public static final String CATEGORY_START_CYCLE = "STRC";

    /**
     * Category TELEGRAM READY events.
     */
    public static final String CATEGORY_TELEGRAM_READY = "TGMR";

    /**
     * Category START BP events.
     */
    public static final String CATEGORY_START_BP = "STRBP";

    /**
     * Category END CYCLE events.
     */
    public static final String CATEGORY_END_CYCLE = "ENDC";

    /**
     * Category START supercycle events.
     */
    public static final String CATEGORY_START_SUPERCYCLE = "STRSC";

    /**
     * Category NEW LEVEL events.
     */
    public static final String CATEGORY_NEW_LEVEL = "NEWL";

    /**
     * Category NEW HARDWARE events.
     */
    public static final String CATEGORY_NEW_HARDWARE_SETTING = "NEWHS";

    /**
     * Category NEW GDT events.
     */
    public static final String CATEGORY_NEW_GDT = "NEWGDT";

    /**
     * Category START BEAM events.
     */
    public static final String CATEGORY_START_BEAM = "STRB";

    /**
     * Category END BEAM events.
     */
    public static final String CATEGORY_END_BEAM = "ENDB";

    /**
     * Category EVENT LOST events.
     */
    public static final String CATEGORY_EVENT_LOST = "EVTL";

    /**
     * Category ALL events.
     */
    public static final String CATEGORY_ALL = "ALL";

    /**
     * The mapping between the category name and the bit mask used for the selector.
     */
    public static Map<String, Integer> TGM_EVENT_CATEGORIES = new HashMap<String, Integer>();

    static {
        // Each category takes one distinct bit, so categories can be OR-ed together into one
        // selector mask. For example, ACQR | ENDC = 0x1 | 0x10 = 0x11.
        TGM_EVENT_CATEGORIES.put(CATEGORY_ACQ_READY, new Integer(0x1));
        TGM_EVENT_CATEGORIES.put(CATEGORY_START_CYCLE, new Integer(0x2));
        TGM_EVENT_CATEGORIES.put(CATEGORY_TELEGRAM_READY, new Integer(0x4));
        TGM_EVENT_CATEGORIES.put(CATEGORY_START_BP, new Integer(0x8));
        TGM_EVENT_CATEGORIES.put(CATEGORY_END_CYCLE, new Integer(0x10));
        TGM_EVENT_CATEGORIES.put(CATEGORY_START_SUPERCYCLE, new Integer(0x20));
        TGM_EVENT_CATEGORIES.put(CATEGORY_NEW_LEVEL, new Integer(0x40));
        TGM_EVENT_CATEGORIES.put(CATEGORY_NEW_HARDWARE_SETTING, new Integer(0x80));
        TGM_EVENT_CATEGORIES.put(CATEGORY_NEW_GDT, new Integer(0x100));
        TGM_EVENT_CATEGORIES.put(CATEGORY_START_BEAM, new Integer(0x200));
        TGM_EVENT_CATEGORIES.put(CATEGORY_END_BEAM, new Integer(0x400));
        TGM_EVENT_CATEGORIES.put(CATEGORY_EVENT_LOST, new Integer(0x800));
        // 0xffffffff sets all 32 bits, which as an int is -1, so ALL selects every category
        // including ones not listed here.
        TGM_EVENT_CATEGORIES.put(CATEGORY_ALL, new Integer(0xffffffff));
    }

    /**
     * User value standing for all users.
     */
    public static final String USER_ALL = "ALL";

}
