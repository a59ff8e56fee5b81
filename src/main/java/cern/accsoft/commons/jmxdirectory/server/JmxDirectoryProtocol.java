/*
 * Fixed reply tokens and header prefixes for the directory server's text exchange, held as public
 * constants.
 */
package cern.accsoft.commons.jmxdirectory.server;

public class JmxDirectoryProtocol {

  public static final String serverFirstReply = "go";
  public static final String serverCountHeader = "count:";
  public static final String serverErrorHeader = "error:";
  public static final String serverFinalReply = "ok";
  
}
