package cern.accsoft.timing.tgmserver.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;

/**
 * Implemented by handlers loaded through XMLHANDLER so that HostHandler can collect what they
 * built.
 */
public interface SrvHandlerInterface {
  /**
   * Return the server configuration for this specific configuration.
   *
   * @return the server configuration
   */
  public SrvConfigInterface getSrvConfig();
}
