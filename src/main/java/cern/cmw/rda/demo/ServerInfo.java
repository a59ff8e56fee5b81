/*
 * Prints the start time, host, OS, user and pid of the server named by the first command-line
 * argument, read through ServerAdmin. It exits with status 1 when no name is given, when a CORBA
 * SystemException occurs (reported as the server being down or unreachable), or on any other
 * throwable. Otherwise it exits with status 0.
 */
package cern.cmw.rda.demo;

import cern.cmw.adm.ServerAdmin;
import cern.cmw.adm.ServerInformation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.omg.CORBA.SystemException;

/**
 * Displays information about a server.
 */
public class ServerInfo
{

  /** Formats the time into String. */
  private static String timeToString(double time)
  {
    // A new formatter is built on each call; it formats in the JVM's default time zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yy");
    // The double is truncated to a long and used as milliseconds since the epoch, which is what
    // Date expects.
    return dateFormat.format(new Date((long) time));
  }

  /**
   * Prints information about the server given on the command line.
   */
  public static void main(String[] args)
  {
    // parse the command-line arguments
    String serverName = null;
    if (args.length > 0)
    {
      serverName = args[0];
    }
    else
    {
      System.out.println("Server name is not specified");
      // After this exit, serverName is never null below.
      System.exit(1);
    }

    try
    {
      ServerAdmin server = new ServerAdmin(serverName);
      ServerInformation info = server.getServerInformation();

      // print the collected information
      System.out.println("up since ... " + timeToString(info.getStartTime()));
      System.out.println("host ....... " + info.getHost());
      System.out.println("OS ......... " + info.getOs());
      System.out.println("user ....... " + info.getUser());
      System.out.println("pid ........ " + info.getPid());
    }
    catch (SystemException ex)
    {
      // This catch precedes the Throwable catch, so CORBA system failures get their own message.
      System.out.println("Server '" + serverName + "' is down or unreachable");
      System.exit(1);
    }
    catch (Throwable ex)
    {
      // Any other failure prints its toString only and exits with status 1.
      System.out.println("Error: " + ex);
      System.exit(1);
    }
    System.exit(0);
  }
}
