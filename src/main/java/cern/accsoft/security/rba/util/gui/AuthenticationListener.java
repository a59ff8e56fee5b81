package cern.accsoft.security.rba.util.gui;

/**
 * An interface to be notified when the security credentials change due to a login, logout or the expiration of the
 * token.
 */
public interface AuthenticationListener {

  /**
   * Called by the RBAController after a new credential has been obtained through RBA login.
   */
  void loginPerformed();

  /**
   * Called by the RBAController after credentials have been cleared through RBA Logout.
   */
  void logoutPerformed();

  /**
   * Called by the RBAController if the token has expired.
   */
  void tokenExpired();

}
