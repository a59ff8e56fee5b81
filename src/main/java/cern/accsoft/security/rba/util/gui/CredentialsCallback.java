package cern.accsoft.security.rba.util.gui;

/**
 * Provides method for retrieving credentials.
 */
public interface CredentialsCallback {

  /**
   * Returns a char array, which the caller can clear once the password has been used.
   */
  char[] getUserPassword();

  String getUserName();

}
