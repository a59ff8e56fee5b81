package cern.rba.util.relogin;

/**
 * <code>InitialLoginPolicy</code> defines login policies:
 * <ul>
 * <li><code>PERFORM_LOGIN</code> - always do login irrespectively to token validity
 * <li><code>NO_LOGIN_IF_TOKEN_PRESENT</code> - if there exists already a valid token for this Subject, do not perform
 * login
 * </ul>
 */
public enum InitialLoginPolicy {
  /** login such, that <code>ClientTierSubjectHolder</code> will hold new valid <code>java.security.Subject</code>
   * having new valid RBAC token. */
  PERFORM_LOGIN,
  /** login only if no valid RBAC token exists yet in <code>ClientTierSubjectHolder</code>. */
  NO_LOGIN_IF_TOKEN_PRESENT;
}
