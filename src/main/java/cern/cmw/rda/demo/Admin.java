/*
 * Runs an interactive console that administers one server named by the first command-line
 * argument. main connects a ServerAdmin and stores it in the static field that the command methods
 * use. It then reads lines from standard input, splits each into at most five tokens and
 * dispatches on the first. Command methods print results or call the server and let exceptions
 * rise to main. There a SystemException becomes an "unreachable" message, any other Throwable is
 * printed, and both end the process with status 1. The shutdown, restart and kill commands can
 * also end the process themselves.
 */
package cern.cmw.rda.demo;

import cern.cmw.BadParameter;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.LogLevel;
import cern.cmw.NoConnection;
import cern.cmw.NoPermission;
import cern.cmw.TypeMismatch;
import cern.cmw.adm.ClientInformation;
import cern.cmw.adm.ConnectionAdmin;
import cern.cmw.adm.LoggerInfo;
import cern.cmw.adm.ServerAdmin;
import cern.cmw.adm.ServerConnectionsAdmin;
import cern.cmw.adm.ServerInformation;
import cern.cmw.adm.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;

public class Admin {

  /**
   * Set in main before the command loop starts; every command method except clientsCmd and
   * printCommands dereferences it.
   */
  private static ServerAdmin server = null;
  
  /**
   * Treats the value as milliseconds since the epoch, drops any fraction in the cast, and formats
   * it in the default time zone.
   */
  private static String ctime(double time) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
    return dateFormat.format(new Date((long)time));
  }
  
  private static void infoCmd() throws NoConnection {
    ServerInformation info = server.getServerInformation();
    System.out.println("host ......... " + info.getHost());
    System.out.println("OS ........... " + info.getOs());
    System.out.println("user ......... " + info.getUser());
    System.out.println("up since ..... " + ctime(info.getStartTime()));
    System.out.println("process ID ... " + info.getPid());
  }
  
  private static void statusCmd() throws NoConnection {
    Status status = server.getStatus();
    System.out.println(status.toString());
  }
  
  /**
   * Prints every tag of the state with the object extracted for it, so a value of any type is
   * shown through its toString.
   */
  private static void stateCmd() throws NoConnection {
    Data state = server.getState();
    String[] tags = state.getTags();
    for (int i = 0; i < tags.length; i++) {
      System.out.print(tags[i] + " = ");
      System.out.println(state.get(tags[i]).extractObject());
    }
  }

  /**
   * Opens a separate ServerConnectionsAdmin by name on each call; the local variable shadows the
   * static field. A BadParameter from the constructor is reported as the server lacking that
   * interface, and the method returns instead of failing.
   */
  private static void clientsCmd(String serverName) throws NoConnection, InternalException {
    ServerConnectionsAdmin server = null;
    try {
      server = new ServerConnectionsAdmin(serverName);
    } catch (BadParameter ex) {
      System.out.println("Server '" + serverName + "' does not implement connections admin interface");
      return;
    }
    
    ConnectionAdmin[] clients = server.getConnections();
    if (clients.length == 0) {
      System.out.println("No clients");
    } else {
      ClientInformation info = null;
      for (int i = 0; i < clients.length; i++) {
        System.out.println();
        info = clients[i].getClientInformation();
        System.out.println("host ......... " + info.getHost());
        System.out.println("user ......... " + info.getUser());
        System.out.println("OS ........... " + info.getOs());
        System.out.println("process ID ... " + info.getPid());
        System.out.println("connected .... " + ctime(info.getConnectionTime()));
        System.out.println();
      }
    }
  }

  private static void loggersCmd() throws NoConnection {
    for (LoggerInfo logger : server.getLoggerInfos()) {
      System.out.println(logger.getName() + " [" + logger.getLevel() + "]");
    }
  }

  private static void logtypeCmd() throws NoConnection {
    System.out.println(server.getLogType());
  }

  /**
   * Unlike stateCmd, extracts each entry as a string. A non-string entry raises TypeMismatch,
   * which is reported for that tag, and the loop goes on to the next one.
   */
  private static void configCmd() throws NoConnection {
    Data config = server.getConfiguration();
    String[] tags = config.getTags();
    for (int i = 0; i < tags.length; i++) {
      System.out.print(tags[i] + " = ");
      try {
        System.out.println(config.get(tags[i]).extractString());
      } catch (TypeMismatch ex) {
        System.err.println(ex.getMessage());
        ex.printStackTrace();
      }
    }
  }

  /**
   * A null logger sends the level to all loggers through setLogLevels; otherwise only the named
   * logger changes. A BadParameter is not caught here, so it reaches main, which prints it and
   * exits.
   */
  private static void levelCmd(String logger, String level) throws BadParameter, NoConnection  {
    LogLevel logLevel = LogLevel.parse(level);
    if (logger == null) {
      server.setLogLevels(logLevel);
      return;
    }
    server.setLogLevel(logger, logLevel);
  }
  
  /**
   * Without the password token nothing is sent. After shutdown returns, the console exits with
   * status 0.
   */
  private static void shutdownCmd(String pswd) throws NoPermission, NoConnection {
    if (pswd == null) {
      System.out.println("Missing password");
    } else {
      server.shutdown(pswd);
      System.out.println("Done, exiting");
      System.exit(0);
    }
  }
  
  /**
   * The reply picks the outcome: 0 means not implemented, and a positive value is the new process
   * ID and ends the console. A negative value is a failure code; for example, -2 prints "Restart
   * failed (-2)" and the loop continues.
   */
  private static void restartCmd(String pswd) throws NoPermission, NoConnection {
    if (pswd == null) {
      System.out.println("Missing password");
    } else {
      int result = server.restart(pswd);
      if (result == 0) {
        System.out.println("Not implemented in the server");
      } else if (result > 0) {
        System.out.println("Server restarted, new PID = " + result);
        System.out.println("Exiting");
        System.exit(0);
      } else {
        System.out.println("Restart failed (" + result + ")");
      }
    }
  }
  
  /**
   * COMM_FAILURE is a CORBA SystemException, so catching it here keeps it away from main's
   * unreachable-server handler. It is taken as success and ends the console with status 0. If kill
   * returns normally, nothing is printed and the prompt returns.
   */
  private static void killCmd(String pswd) throws NoPermission, NoConnection {
    if (pswd == null) {
      System.out.println("Missing password");
    } else {
      try {
        server.kill(pswd);
      } catch (COMM_FAILURE ex) {
        System.out.println("Done, exiting");
        System.exit(0);
      }
    }
  }

  /**
   * Help text printed at start-up and on help; keep it in step with the dispatch chain in main.
   */
  private static void printCommands() {
    System.out.println("Commands:");
    System.out.println("   help     - prints this message");
    System.out.println("   info     - prints static info about the server");
    System.out.println("   status   - prints current status of the server");
    System.out.println("   state    - prints the server state variables");
    System.out.println("   config   - prints the server config properties");
    System.out.println("   clients  - prints info about clients connected to the server");
    System.out.println("   logtype  - prints logging type identifier");
    System.out.println("   loggers  - prints list of all loggers available in the server");
    System.out.println("   levels   - sets specified log level in all loggers");
    System.out.println("              arguments: <level: OFF|ERROR|WARNING|INFO|TRACE|DEBUG|ALL>");
    System.out.println("   level    - sets specified level in specified logger");
    System.out.println("              arguments: <logger name> <level: see above>");
    System.out.println("   shutdown - shuts down the server and exits");
    System.out.println("              arguments: <password>");
    System.out.println("   kill     - kills the server and exits");
    System.out.println("              arguments: <password>");
    System.out.println("   restart  - restarts the server and exits");
    System.out.println("              arguments: <password>");
    System.out.println("   quit     - terminates this application");
  }

  public static void main(String[] args) throws IOException {
    String serverName = null;
    if (args.length > 0) {
      serverName = args[0];
    } else {
      System.out.println("Server name not specified");
      System.exit(1);
    }
    
    // Any construction failure is fatal: a SystemException is reported as the server being down or
    // unreachable, and anything else is printed as is. Both exit with status 1.
    try {
      server = new ServerAdmin(serverName);
    } catch (SystemException ex) {
      System.out.println("Server '" + serverName + "' is down or unreachable");
      System.exit(1);
    } catch (Throwable ex) { 
      System.out.println(ex);
      System.exit(1);
    }

    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    String line;
    // Token slots reused for every line: slot 0 holds the command and slots 1 and 2 its arguments.
    // Tokens past the fifth are ignored.
    String[] ss = new String[5];
    
    printCommands();
    System.out.print("=> ");
    
    // readLine returns null at end of input, which ends the loop and returns from main.
    while ((line = in.readLine()) != null) {
      StringTokenizer st = new StringTokenizer(line);
      // Clearing matters because a short line must leave later slots null. Without it, shutdown
      // typed after "level root DEBUG" would send root as the password.
      for (int i = 0; i < ss.length; i++) ss[i] = null;
      for (int i = 0; i < ss.length && st.hasMoreTokens(); i++) ss[i] = st.nextToken();      
      try {
        // A blank line has no tokens; continue skips the prompt print at the loop's end, so no new
        // prompt appears.
        if (ss[0] == null) {
          continue;
        } else if (ss[0].equals("quit")) {
          System.exit(0);
        } else if (ss[0].equals("help")) {
          printCommands();
        } else if (ss[0].equals("info")) {
          infoCmd();
        } else if (ss[0].equals("status")) {
          statusCmd();
        } else if (ss[0].equals("state")) {
          stateCmd();
        } else if (ss[0].equals("config")) {
          configCmd();
        } else if (ss[0].equals("logtype")) {
          logtypeCmd();
        } else if (ss[0].equals("clients")) {
          clientsCmd(serverName);
        } else if (ss[0].equals("loggers")) {
          loggersCmd();
        } else if (ss[0].equals("levels")) {
          if (ss[1] == null) System.out.println("Level not specified");
          else levelCmd(null, ss[1]);
        } else if (ss[0].equals("level")) {
          // Missing tokens arrive as null: with no arguments ss[1] is null, so levelCmd takes the
          // all-loggers path with a null level.
          levelCmd(ss[1], ss[2]);
        } else if (ss[0].equals("shutdown")) {
          shutdownCmd(ss[1]);
        } else if (ss[0].equals("restart")) {
          restartCmd(ss[1]);
        } else if (ss[0].equals("kill")) {
          killCmd(ss[1]);
        } else {
          System.out.println("Illegal command");
        }
      } catch (SystemException ex) {
        System.out.println("Server '" + serverName + "' is down or unreachable");
        System.exit(1);
      } catch (Throwable ex) { 
        System.out.println(ex);
        System.exit(1);
      }

      System.out.print("=> ");
    }
  }

}
