package cern.cmw.rda3.common.data;

/**
 * Enumeration of all possible update types communicated by the server to the subscriber.
 * 
 * <p/>
 * Each RDA3 subscriber is notified with the data being updated. Apart from the actual data, user is also informed about the type of an update.
 * <p/>
 * The following values are possible during lifetime of a subscriber object:
 * <ul>
 * {@code UT_NORMAL} - for regular data update.
 * <p/>
 * During subscription (after the initialization is finished), both server and client exchange an immediate acquisition and normal data
 * publication per each device to be subscribed. Corresponding updates are labeled according to how data was acquired:
 * <li>{@code UT_FIRST_UPDATE} - whenever first acquisition has to be triggered instantly (due to lack of active acquisition channel).
 * <p/>
 * <li>{@code UT_IMMEDIATE_UPDATE} - whenever the subscription requires an immediate data acquisition. This case is distinguished from the most
 * typical normal RDA3 subscription update that is labeled by {@code UT_NORMAL} flag.
 * </ul>
 */
public enum UpdateType {
	
	/**
	 * Regular data update.
	 */
	UT_NORMAL((byte) 0),
	
	/**
	 * First data update.
	 */
	UT_FIRST_UPDATE((byte) 1),
	
	/**
	 * Immediate data update.
	 */
	UT_IMMEDIATE_UPDATE((byte) 2);
	
	/**
	 * This is the value sent on the wire. fromByteValue indexes values() by it, so each constant's
	 * byte must equal its ordinal: 0, 1, 2. When adding or reordering constants, keep them in
	 * sync. A byte outside 0 to 2, including any negative byte, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final byte byteValue;
	
	UpdateType(byte byteValue) {
	    this.byteValue = byteValue;
	}
	
	/**
	 * Returns byte value associated with this update type. Value is used be serialized
	 * form during network information.
	 * 
	 * @return byte value of enum instance.
	 */
	public byte getByteValue() {
	    return byteValue;
	}
	
	/**
	 * Returns UpdateType instance from given byte value.
	 * 
	 * @param value to get corresponding enum value from.
	 * @return UpdateType instance.
	 */
	public static UpdateType fromByteValue(byte value) {
	    // byte values match the enum ordinals
	    return UpdateType.values()[value];
	}
}
