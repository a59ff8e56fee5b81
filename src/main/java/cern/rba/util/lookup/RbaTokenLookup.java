package cern.rba.util.lookup;

import cern.accsoft.security.rba.RBAToken;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.holder.MiddleTierRBATokenHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>RbaTokenLookup</code> is a central place for looking up appropriate RBAToken for outgoing RMI or RDA requests
 * performed within current execution context.
 * <p>
 * Currently looked-up tokens include those set to
 * <ul>
 * <li><code>MiddleTierRBATokenHolder</code> set by either an RmiContainer or ReplxContainer before hand-over of an
 * incoming call to the actual service implementation.
 * <li><code>ClientTierSubjectHolder</code> set on a Client-Tier application by the RbaLoginService or other mechanism.
 * </ul>
 * 
 */
public class RbaTokenLookup {
  private static final transient Logger LOGGER = LoggerFactory.getLogger(RbaTokenLookup.class);

  /**
   * Finds appropriate RBAToken for an outgoing RMI or RDA2 request called within current execution context.
   * <p>
   * If found, result is first looked-up middle tier RBA token, if not found - client tier.
   * 
   * @return current RBA token for the outgoing request
   */
  public static RBAToken findRbaToken() {
    // The middle-tier token always wins, so a service that was called with a caller's token
    // forwards that token even when the same process also holds a client-tier login.
    RBAToken token = findMiddleTierRbaToken();
    if (token != null) {
      LOGGER.debug("Found middle-tier RBA token: {}", token);
      return token;
    }
    token = findClientTierRbaToken();
    if (token != null) {
      LOGGER.debug("Found client RBA token: {}", token);
      return token;
    }
    // Null is a normal result here; callers must handle sending a request with no token.
    LOGGER.debug("RBA token not found.");
    return null;
  }

  /**
   * Finds current Client-Tier RBA token.
   * 
   * @return current Client-Tier RBA token
   */
  public static RBAToken findClientTierRbaToken() {
    // May return null when no client-tier subject or token has been set.
    return ClientTierSubjectHolder.getRbaToken();
  }

  /**
   * Finds current Middle-Tier RBA token.
   * 
   * @return current Middle-Tier RBA token
   */
  public static RBAToken findMiddleTierRbaToken() {
    // May return null outside a call handed over by a container.
    return MiddleTierRBATokenHolder.get();
  }
}
