package cern.lsa.domain.cern.devices.spi;

import cern.accsoft.commons.domain.lhc.LhcInteractionPoint;
import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.cern.devices.BlmCrateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the <code>BlmCrateInfo</code>.
 */
public class BlmCrateInfoImpl extends AbstractNamedSerializable<BlmCrateInfo> implements BlmCrateInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Sixteen cards of sixteen channels give the 256 BLMs of one crate; the per-BLM arrays below
	 * are sized from that product.
	 */
	private static final int NB_OF_CARDS = 16;
	private static final int NB_OF_CHANNELS = 16;
	// the BLMs are numbered from left to right, from card 16 to 1 and from bottom channel to top channel.
	private static final int MAX_NB_OF_BLMS_PER_CRATE = 256;

	/**
	 * Keys are FESA field names and values are bean property names of this class. The map is
	 * filled once in the static block and only read afterwards. A field name with no entry yields
	 * null.
	 */
	private static final Map<String, String> FIELD_NAME_2_BEAN_PROPERTY = new HashMap<String, String>();

	static {
		// Map the BLMCrateInfo's bean properties to the corresponding field name in the BLM table in the FIP Database.
		// This only concerns the fields that are directly stored in the BLMCrateInfo
		// For arrays containing the per Channel data related to the Crate, the Map needs to be extended accordingly
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFBLECFPRES", "blecfPresent");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFBLETCPRES", "bletcPresent");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFCHPRES", "channelCableConnected");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFHVLFP1", "mod1Period");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFHVLFP2", "mod2Period");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFHVLFSHV", "modTestHv");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFHVLFV1", "mod1Voltage");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFHVLFV2", "mod2Voltage");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVCFC", "hvcfcTestHv");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVCFCP", "hvcfcTestHvPeak");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVDIF", "normalOpHv1Hv2Diff");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVGOH", "rgohResetHv");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVNO", "normalOpHv");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVRDAC", "rdacResetHv");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVRDACP", "rdacResetHvPeak");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFSHVRGOHP", "rgohResetHvPeak");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsFirmwareVersion", "blecsFirmwareVersion");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsLastLSAModification", "lastLSAModification");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_1_GMAX", "mod1GainMax");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_1_GMIN", "mod1GainMin");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_1_PMAX", "mod1PhaseMax");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_1_PMIN", "mod1PhaseMin");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_2_GMAX", "mod2GainMax");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_2_GMIN", "mod2GainMin");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_2_PMAX", "mod2PhaseMax");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsMOD_2_PMIN", "mod2PhaseMin");
		FIELD_NAME_2_BEAN_PROPERTY.put("blecsSerial", "blecsSerial");
	}

	private int normalOpHv;
	private int normalOpHv1Hv2Diff;
	private int modTestHv;
	private int hvcfcTestHv;
	private int rdacResetHv;
	private int rgohResetHv;

	// 0x7FFFFFFF -> Nominal HV
	private int hvcfcTestHvPeak;
	private int rdacResetHvPeak;
	private int rgohResetHvPeak;

	private int mod1Voltage;
	private int mod1Period;
	private int mod2Voltage;
	private int mod2Period;

	// Firmware Version: BCD format = >8 bits Days, 8 bits Month, 4 bits View, 8 bits Year
	private int blecsFirmwareVersion;

	private long blecsSerial;

	// [1, 2, 3,...]
	private int[][] blecfSerial = new int[NB_OF_CARDS][NB_OF_CHANNELS];

	private long[][] bletcSerial = new long[NB_OF_CARDS][NB_OF_CHANNELS];

	// [1, 2, 3,...]
	private final short[] mod1GainMin = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod1GainMax = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod1PhaseMin = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod1PhaseMax = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod2GainMin = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod2GainMax = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod2PhaseMin = new short[MAX_NB_OF_BLMS_PER_CRATE];
	private final short[] mod2PhaseMax = new short[MAX_NB_OF_BLMS_PER_CRATE];

	// [bit_set is connected]
	private final int[] channelCableConnected = new int[8];

	// [1, 2, 3,...] the names of the BLM are arranged from bottom (index 0) to top (index 15)
	private final String[][] expertNames = new String[NB_OF_CARDS][NB_OF_CHANNELS];

	private final String[][] officialNames = new String[NB_OF_CARDS][NB_OF_CHANNELS];

	// the time stamp of the last BLMCrate configuration to this crate
	private long lastLSAModification;

	// cache the Interaction point of the crate
	private LhcInteractionPoint lhcIp;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the name of the BLMCrateInfo
	 */
	public BlmCrateInfoImpl(final String name) {
		// All numeric arrays start at zero and the name arrays start at null. The expert names
		// must be set before asking for the presence masks, because the spare check asserts that
		// each name it reads is non-null.
		super(name);
	}

	/**
	 * Get the BLMCrate property name that corresponds to the requested FESA field.
	 * 
	 * @param fesaFieldName
	 *            the name of the FESA field
	 * @return the corresponding property of {@link BlmCrateInfo} for the given FESA field. Null is returned if no mapping is
	 *         found
	 */
	public static String getBeanPropertyNameByFESAFieldName(final String fesaFieldName) {
		return FIELD_NAME_2_BEAN_PROPERTY.get(fesaFieldName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMod1Voltage() {
		return mod1Voltage;
	}

	/**
	 * @param mod1Voltage
	 *            the mod1Voltage to set
	 */
	public void setMod1Voltage(final int mod1Voltage) {
		this.mod1Voltage = mod1Voltage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMod1Period() {
		return mod1Period;
	}

	/**
	 * @param mod1Period
	 *            the mod1Period to set
	 */
	public void setMod1Period(final int mod1Period) {
		this.mod1Period = mod1Period;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod1GainMin() {
		// The internal array itself is returned, so a caller writing into it changes this crate's
		// data. The same holds for the other array getters.
		return mod1GainMin;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod1GainMin
	 *            the mod1GainMin to set
	 */
	public void setMod1GainMin(final int index, final short mod1GainMin) {
		// The index is 0-based over the 256 BLMs, unlike the 1-based card and channel setters. A
		// value outside 0..255 throws ArrayIndexOutOfBoundsException.
		this.mod1GainMin[index] = mod1GainMin;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod1GainMax() {
		return mod1GainMax;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod1GainMax
	 *            the mod1GainMax to set
	 */
	public void setMod1GainMax(final int index, final short mod1GainMax) {
		this.mod1GainMax[index] = mod1GainMax;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod1PhaseMin() {
		return mod1PhaseMin;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod1PhaseMin
	 *            the mod1PhaseMin to set
	 */
	public void setMod1PhaseMin(final int index, final short mod1PhaseMin) {
		this.mod1PhaseMin[index] = mod1PhaseMin;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod1PhaseMax() {
		return mod1PhaseMax;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod1PhaseMax
	 *            the mod1PhaseMax to set
	 */
	public void setMod1PhaseMax(final int index, final short mod1PhaseMax) {
		this.mod1PhaseMax[index] = mod1PhaseMax;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMod2Voltage() {
		return mod2Voltage;
	}

	/**
	 * @param mod2Voltage
	 *            the mod2Voltage to set
	 */
	public void setMod2Voltage(final int mod2Voltage) {
		this.mod2Voltage = mod2Voltage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMod2Period() {
		return mod2Period;
	}

	/**
	 * @param mod2Period
	 *            the mod2Period to set
	 */
	public void setMod2Period(final int mod2Period) {
		this.mod2Period = mod2Period;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod2GainMin() {
		return mod2GainMin;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod2GainMin
	 *            the mod2GainMin to set
	 */
	public void setMod2GainMin(final int index, final short mod2GainMin) {
		this.mod2GainMin[index] = mod2GainMin;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod2GainMax() {
		return mod2GainMax;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod2GainMax
	 *            the mod2GainMax to set
	 */
	public void setMod2GainMax(final int index, final short mod2GainMax) {
		this.mod2GainMax[index] = mod2GainMax;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod2PhaseMin() {
		return mod2PhaseMin;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod2PhaseMin
	 *            the mod2PhaseMin to set
	 */
	public void setMod2PhaseMin(final int index, final short mod2PhaseMin) {
		this.mod2PhaseMin[index] = mod2PhaseMin;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public short[] getMod2PhaseMax() {
		return mod2PhaseMax;
	}

	/**
	 * @param index
	 *            the index of the element to store
	 * @param mod2PhaseMax
	 *            the mod2PhaseMax to set
	 */
	public void setMod2PhaseMax(final int index, final short mod2PhaseMax) {
		this.mod2PhaseMax[index] = mod2PhaseMax;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNormalOpHv() {
		return normalOpHv;
	}

	/**
	 * @param normalOpHv
	 *            the normalOpHv to set
	 */
	public void setNormalOpHv(final int normalOpHv) {
		this.normalOpHv = normalOpHv;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNormalOpHv1Hv2Diff() {
		return normalOpHv1Hv2Diff;
	}

	/**
	 * @param normalOpHv1Hv2Diff
	 *            the normalOpHv1Hv2Diff to set
	 */
	public void setNormalOpHv1Hv2Diff(final int normalOpHv1Hv2Diff) {
		this.normalOpHv1Hv2Diff = normalOpHv1Hv2Diff;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getModTestHv() {
		return modTestHv;
	}

	/**
	 * @param modTestHv
	 *            the modTestHv to set
	 */
	public void setModTestHv(final int modTestHv) {
		this.modTestHv = modTestHv;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHvcfcTestHv() {
		return hvcfcTestHv;
	}

	/**
	 * @param hvcfcTestHv
	 *            the hvcfcTestHv to set
	 */
	public void setHvcfcTestHv(final int hvcfcTestHv) {
		this.hvcfcTestHv = hvcfcTestHv;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRdacResetHv() {
		return rdacResetHv;
	}

	/**
	 * @param rdacResetHv
	 *            the rdacResetHv to set
	 */
	public void setRdacResetHv(final int rdacResetHv) {
		this.rdacResetHv = rdacResetHv;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRgohResetHv() {
		return rgohResetHv;
	}

	/**
	 * @param rgohResetHv
	 *            the rgohResetHv to set
	 */
	public void setRgohResetHv(final int rgohResetHv) {
		this.rgohResetHv = rgohResetHv;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHvcfcTestHvPeak() {
		return hvcfcTestHvPeak;
	}

	/**
	 * @param hvcfcTestHvPeak
	 *            the hvcfcTestHvPeak to set
	 */
	public void setHvcfcTestHvPeak(final int hvcfcTestHvPeak) {
		this.hvcfcTestHvPeak = hvcfcTestHvPeak;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRdacResetHvPeak() {
		return rdacResetHvPeak;
	}

	/**
	 * @param rdacResetHvPeak
	 *            the rdacResetHvPeak to set
	 */
	public void setRdacResetHvPeak(final int rdacResetHvPeak) {
		this.rdacResetHvPeak = rdacResetHvPeak;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRgohResetHvPeak() {
		return rgohResetHvPeak;
	}

	/**
	 * @param rgohResetHvPeak
	 *            the rgohResetHvPeak to set
	 */
	public void setRgohResetHvPeak(final int rgohResetHvPeak) {
		this.rgohResetHvPeak = rgohResetHvPeak;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBletcPresent() {
		// One bit per card, 16 bits in all, with the highest bit for the first card.
		int result = 0;
		for (int cardIndex = 0; cardIndex < NB_OF_CARDS; cardIndex++) {
			// A card counts as having a BLETC if either BLECF half is present, or if all sixteen
			// of its BLETC serials are non-zero.
			if (this.isCFCardPresent(cardIndex, 0) || this.isCFCardPresent(cardIndex, 1)
					|| this.tcSerialNumberDefined(cardIndex)) {
				// Card index 0 maps to bit 15 and card index 15 to bit 0. For example, if only
				// card index 2 is present the result is 1 << 13 = 0x2000.
				final int bitIndex = (NB_OF_CHANNELS - 1) - cardIndex;
				result |= (1 << bitIndex);
			}
		}

		return result;
	}

	/**
	 * Detect if the BLETC is present by testing if the serial number is defined. Pleas note that in some crates BLECFs may
	 * be physically connected but without a BLETC
	 * 
	 * @param cardIndex
	 *            the card to check
	 * @return true if the BLETC is present; false if no serial number is defined for this card
	 */
	private boolean tcSerialNumberDefined(final int cardIndex) {
		// A single zero serial among the sixteen channels makes the card count as having no BLETC.
		for (int channelIndex = 0; channelIndex < NB_OF_CHANNELS; channelIndex++) {
			if (this.bletcSerial[cardIndex][channelIndex] == 0) {
				return false;
			}
		}
		return true;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBlecfPresent() {
		// Two bits per card, 32 bits in all. When the first card's first half is present, bit 31
		// is set and the int is negative.
		int result = 0;
		for (int cardIndex = 0; cardIndex < NB_OF_CARDS; cardIndex++) {
			for (int subCardIndex = 0; subCardIndex < 2; subCardIndex++) {
				if (this.isCFCardPresent(cardIndex, subCardIndex)) {
					// NOTE: 31 - i due to bit ordering: MSB comes first
					int bitIndex = (2 * NB_OF_CARDS) - 1 - (2 * cardIndex + subCardIndex);
					result |= (1 << bitIndex);
				}
			}
		}

		return result;
	}

	/**
	 * Check if the requested BLECF is present: it is present if at least one of its channels is not a spare channel, or
	 * otherwise if none of its serial numbers is zero.
	 * 
	 * @param cardIndex
	 *            the index of the card 0 ... 15
	 * @param subCardIndex
	 *            the index of the subcard 0(1) ... 1(2)
	 * @return true if the card is present on the crate; otherwise false
	 */
	private boolean isCFCardPresent(final int cardIndex, final int subCardIndex) {
		// a BLECF with at least one non-spare channel is present
		final int channelIndex = subCardIndex * 8;
		// Half 0 covers channels 0..7 and half 1 covers channels 8..15 of the card. The loop stops
		// at the first non-spare channel, so only the channels up to that one need an expert name.
		for (int i = channelIndex; i < channelIndex + 8; i++) {
			if (!this.isSpare(cardIndex, i)) {
				return true;
			}
		}

		// only spare channels: the BLECF is present only if all serial numbers are defined
		for (int i = channelIndex; i < channelIndex + 8; i++) {
			// A half made only of spare channels counts as present only when all eight of its
			// BLECF serials are non-zero.
			if (this.blecfSerial[cardIndex][i] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param cardIndex
	 *            the card to check
	 * @param channelIndex
	 *            the channel to check
	 * @return true if the channel is a spare channel
	 */
	private boolean isSpare(final int cardIndex, final int channelIndex) {
		// The assertion message gives the card and channel 1-based, while the array is indexed
		// 0-based.
		final String expertName = this.expertNames[cardIndex][channelIndex];
		Assert.notNull(expertName, "Expert name for card '" + (cardIndex + 1) //$NON-NLS-1$
				+ "' and channel '" + (channelIndex + 1) + "' is unknown"); //$NON-NLS-1$ //$NON-NLS-2$

		// non-connected channels are named: BLMM.CcPh, where c is the card and p the position
		return expertName.startsWith("BLMM."); //$NON-NLS-1$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getChannelCableConnected() {
		return this.channelCableConnected;
	}

	/**
	 * @param blmIndex
	 *            the index of the blm
	 * @param connected
	 *            the new state of the channel
	 */
	public void setChannelCableConnected(final int blmIndex, final boolean connected) {
		if (connected) {
			final int elementIndex = blmIndex / 32;
			// Bits are packed 32 per int, highest bit first. For example, blmIndex 40 gives
			// element 1 and bit 31 - 8 = 23. Indices 0..255 fill the 8 ints exactly.
			final int bitIndex = 31 - (blmIndex % 32);
			// Only an OR is done, so passing false leaves the word unchanged and no bit is cleared
			// here.
			this.channelCableConnected[elementIndex] = (this.channelCableConnected[elementIndex] | (1 << bitIndex));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getLastLSAModification() {
		return lastLSAModification;
	}

	/**
	 * @param lastLSAModification
	 *            the lastLSAModification to set
	 */
	public void setLastLSAModification(final long lastLSAModification) {
		this.lastLSAModification = lastLSAModification;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBlecsFirmwareVersion() {
		return this.blecsFirmwareVersion;
	}

	/**
	 * @param blecsFirmV
	 *            the firmware version to set
	 */
	public void setBlecsFirmwareVersion(final int blecsFirmV) {
		this.blecsFirmwareVersion = blecsFirmV;
	}

	/**
	 * @return the blecsSerial
	 */
	@Override
	public long getBlecsSerial() {
		return blecsSerial;
	}

	/**
	 * @param blecsSerial
	 *            the blecsSerial to set
	 */
	public void setBlecsSerial(final long blecsSerial) {
		this.blecsSerial = blecsSerial;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[][] getExpertNames() {
		return expertNames;
	}

	/**
	 * Set the expert name of one of the BLMs
	 * 
	 * @param cardIndex
	 *            the card number (1, 2 ...)
	 * @param channelIndex
	 *            the channel number (1, 2 ...)
	 * @param expertName
	 *            the expert name to set
	 */
	public void setExpertName(final int cardIndex, final int channelIndex, final String expertName) {
		// Card and channel are 1-based here and shifted to 0-based. Passing 0 or a value above 16
		// throws ArrayIndexOutOfBoundsException. The same rule holds for the official name and
		// serial setters below.
		this.expertNames[cardIndex - 1][channelIndex - 1] = expertName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String[][] getOfficialNames() {
		return officialNames;
	}

	/**
	 * set the official names of one of the BLM
	 * 
	 * @param cardIndex
	 *            the card number (1, 2, ...)
	 * @param channelIndex
	 *            the channel number (1, 2, ...)
	 * @param officialName
	 *            the official name to set
	 */
	public void setOfficialName(final int cardIndex, final int channelIndex, final String officialName) {
		this.officialNames[cardIndex - 1][channelIndex - 1] = officialName;
	}

	/**
	 * @return the lhcIp
	 */
	@Override
	public LhcInteractionPoint getLhcInteractionPoint() {
		return this.lhcIp;
	}

	/**
	 * @param lhcIp
	 *            the lhcIp to set
	 */
	public void setLhcInteractionPoint(final LhcInteractionPoint lhcIp) {
		this.lhcIp = lhcIp;
	}

	/**
	 * @param cardIndex
	 *            the card number (1, 2 ...)
	 * @param channelIndex
	 *            the channel number (1, 2 ...)
	 * @param serial
	 *            the serial number to set
	 */
	public void setBletcSerial(final int cardIndex, final int channelIndex, final long serial) {
		// A serial of zero marks the entry as undefined for the BLETC presence check, so zero is
		// not a usable serial number.
		this.bletcSerial[cardIndex - 1][channelIndex - 1] = serial;
	}

	/**
	 * @param cardIndex
	 *            the card number (1, 2 ...)
	 * @param channelIndex
	 *            the channel number (1, 2 ...)
	 * @param serial
	 *            the serial number to set
	 */
	public void setBlecfSerial(final int cardIndex, final int channelIndex, final int serial) {
		// A serial of zero marks the entry as undefined for the BLECF presence check of an
		// all-spare half.
		this.blecfSerial[cardIndex - 1][channelIndex - 1] = serial;
	}

}
