package cern.rba.util.mode;

import cern.rba.util.lookup.RbaTokenLookup;

/**
 * <code>RbaMode</code> enumeration holds only existing in application mode.
 * <p>
 * Currently only one (MIDDLE_TIER) possible RBA mode may exist in a thread. It can be switched to CLIENT_TIER in the
 * same Java process using appropriate <code>java.security.Subject</code> for the said client-tier thread.
 * 
 */
public enum RbaMode {
  /** RBA mode for a middle-tier thread. */
  MIDDLE_TIER,
  /** RBA mode for a client-tier thread. */
  CLIENT_TIER,
  /** No RbaMode. */
  NONE;

  /**
   * Obtains current RBA token from a middle-tier or client-tier context and basing on it returns the appropriate RBA
   * mode.
   * 
   * @return current RBA mode.
   */
  public static RbaMode getRbaMode() {
    // Checked in the same order as RbaTokenLookup.findRbaToken, so a thread holding both tokens
    // reports MIDDLE_TIER.
    if (RbaTokenLookup.findMiddleTierRbaToken() != null) {
      return MIDDLE_TIER;
    }
    if (RbaTokenLookup.findClientTierRbaToken() != null) {
      return CLIENT_TIER;
    }
    // Returned when neither holder has a token, including before any login.
    return NONE;
  }

  /**
   * Tests if the caller's calling context is operating in {@code MIDDLE_TIER} application mode.
   * 
   * @return true/false to indicate the status
   */
  public static boolean isMiddleTierMode() {
    return getRbaMode() == MIDDLE_TIER;
  }

  /**
   * Tests if the caller's calling context is operating in {@code CLIENT_TIER} application mode.
   * 
   * @return true/false to indicate the status
   */
  public static boolean isClientTierMode() {
    return getRbaMode() == CLIENT_TIER;
  }
}
