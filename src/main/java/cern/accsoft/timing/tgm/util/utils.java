package cern.accsoft.timing.tgm.util;

/**
 * Deprecated delegate to {@link Util}
 */
public class utils {

	/**
	 * Private constructor, this class is not meant to be instantiated
	 */
	private utils() {
	}

	/**
	 * @see Util#encodeBeamInstanceId(int, int, byte)
	 */
	@Deprecated
	public static int encodeBeamInstanceId(int aMachineNumber, int aBPeriod, byte aBeamState) {
		return Util.encodeBeamInstanceId(aMachineNumber, aBPeriod, aBeamState);
	}

	/**
	 * @see Util#getMachineNumberInBeamInstanceId(int)
	 */
	@Deprecated
	public static int getMachineNumberInBeamInstanceId(int aBeamInstanceId) {
		return Util.getMachineNumberInBeamInstanceId(aBeamInstanceId);
	}

	/**
	 * @see Util#getBeamStateInBeamInstanceId(int)
	 */
	@Deprecated
	public static byte getBeamStateInBeamInstanceId(int aBeamInstanceId) {
		return Util.getBeamStateInBeamInstanceId(aBeamInstanceId);

	}

	/**
	 * @see Util#getBasicPeriodInBeamInstanceId(int)
	 */
	@Deprecated
	public static int getBasicPeriodInBeamInstanceId(int aBeamInstanceId) {
		return Util.getBasicPeriodInBeamInstanceId(aBeamInstanceId);

	}

	/**
	 * @see Util#getEnvVariable(String)
	 */
	@Deprecated
	public static String getEnvVariable(String varName) {
		return Util.getEnvVariable(varName);
	}
	
	/**
	 * @see Util#convertIdToName(int)
	 */
	@Deprecated
	public static String convertIdToName(int aId) {
		return Util.convertIdToName(aId);
	}

	/**
	 * @see Util#convertNameToId(String)
	 */
	@Deprecated
	public static int convertNameToId(String name) {
		return Util.convertNameToId(name);
	}
	
}
