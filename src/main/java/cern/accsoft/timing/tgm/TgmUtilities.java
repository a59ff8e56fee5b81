package cern.accsoft.timing.tgm;

/**
 * Utility methods
 * This class consists exclusively of static methods that will help to code/decode
 */
public class TgmUtilities {

	private static final int kTgmSCTAG_LEVEL_MASK = 0x001f;
	private static final int kTgmSCTAG_COUNT_MASK = 0xffffffe0;
	private static final int kTgmSCTAG_LEVEL_SHIFT = 0;
	private static final int kTgmSCTAG_COUNT_SHIFT = 5;

	// List of possible event categories.
	// We assume that these categories are bits (2^n)
	private static final transient TgmEventCategory[] CATEGORIES = {
			new TgmEventCategory("AcqReady", (1 << 0)),
			new TgmEventCategory("StrCycle", (1 << 1)),
			new TgmEventCategory("TgmReady", (1 << 2)),
			new TgmEventCategory("StrBPeri", (1 << 3)),

			new TgmEventCategory("EndCycle", (1 << 4)),
			new TgmEventCategory("StrSCycl", (1 << 5)),
			new TgmEventCategory("NewLevel", (1 << 6)),
			new TgmEventCategory("NewCHSet", (1 << 7)),

			new TgmEventCategory("NewGDT  ", (1 << 8)),
			new TgmEventCategory("StrBeam ", (1 << 9)),
			new TgmEventCategory("EndBeam ", (1 << 10)),
			new TgmEventCategory("EvtLost ", (1 << 11)) };

	/**
	 * Private constructor, this class is not meant to be instantiated
	 */
	private TgmUtilities() {
		// empty
	}

	/**
	 * Layout is bits 0-7 basic period, bits 8-13 group value, bit 14 beam state; 1, 5, 1 gives
	 * 0x4105.
	 */
	public static int encodeCycleTag(int aGroupValue, int aBP, byte aBeamState) {
		int tag;
		// Any beam state other than 1 is encoded as 0.
		if (aBeamState == 1) {
			tag = 1 << 14;
		} else {
			tag = 0;
		}
		tag |= ((aGroupValue & 63) << 8) | (aBP & 0xff);

		return tag;
	}

	public static byte getBeamStateInCycleTag(int aCycleTag) {
		if ((aCycleTag & 0x4000) != 0) {
			return 1;
		}

		return 0;
	}

	public static int getBPeriodInCycleTag(int aCycleTag) {
		return (aCycleTag & 0x00ff);
	}

	public static int getGroupValueInCycleTag(int aCycleTag) {
		return (aCycleTag >> 8) & 63;
	}

	/**
	 * Returns bit encoded supercycle level and sc count tag
	 */
	public static int encodeSCTag(int level, int count) {
		// Levels 1 to 32 fit the five-bit field; level 0 wraps to 31 and level 33 to 0.
		int shiftedlevel = ((level - 1) << kTgmSCTAG_LEVEL_SHIFT)
				& kTgmSCTAG_LEVEL_MASK;
		// Only the low 27 bits of count survive the shift; higher bits are dropped.
		int shiftedcount = (count << kTgmSCTAG_COUNT_SHIFT) & kTgmSCTAG_COUNT_MASK;
		return (shiftedlevel | shiftedcount);
	}

	/**
	 * returns supercycle level from bit encoded level and super cycle count tag
	 */
	public static int getLevelInSCTag(int aSCycleTag) {

		return ((aSCycleTag & kTgmSCTAG_LEVEL_MASK) >> kTgmSCTAG_LEVEL_SHIFT) + 1;
	}

	/**
	 * returns supercycle count from bit encoded level and super cycle count tag
	 */
	public static int getSCCountInSCTag(int aSCycleTag) {

		// The shift is arithmetic, so a tag with bit 31 set decodes to a negative count.
		return ((aSCycleTag & kTgmSCTAG_COUNT_MASK) >> kTgmSCTAG_COUNT_SHIFT);

	}

	/**
	 * Returns the shared array itself, so a caller writing to it changes it for every other
	 * caller.
	 */
	public static TgmEventCategory[] getEventsCategories() {
		return CATEGORIES;
	}

}
