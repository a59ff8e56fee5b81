package cern.accsoft.security.rba;

/**
 * Token format type.
 * 
 * @deprecated the token format is no longer used when decoding tokens.
 */
@Deprecated
public enum TokenFormat {
	/**
	 * Token format is text
	 */
	TEXT,
	/**
	 * Token format is TEST
	 */
	TEST;
}
