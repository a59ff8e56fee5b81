package cern.accsoft.commons.jmxdirectory.server;

import cern.accsoft.commons.jmxdirectory.configuration.JmxDirectoryConfiguration;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class JmxDirectoryServer {
  /* singleton */
  private static JmxDirectoryServer myInstance = null;

  /* The directory I am serving */
  private static JmxDirectory directory = null;

  /* My own registration (needed for the re-registrations) */
  private static JmxDirectoryRegistration myRegistration = null;
  
  /* Port numbers */
  private static int registrationport = -1;
  private static int requestport = -1;

  /* Separate threads for registration and request handling */
  private JmxDirectoryRegistrationListener registrationlistener = null;
  private JmxDirectoryRequestListener requestlistener = null;

  /* The logger */
  private static Logger LOGGER = LoggerFactory
        .getLogger(JmxDirectoryServer.class);

  /* flag for stopping the heartbeat thread */
  private Boolean stopflag = false;
  private class Heartbeat extends Thread {
      private Logger myLOGGER = LoggerFactory.getLogger(Heartbeat.class);
      public Heartbeat() {
          super("JmxDirectoryServer.Heartbeat");
          myLOGGER.trace("Initializing JmxDirectoryServer.Heartbeat");
      }
      public void run() {
          myLOGGER.trace("Starting Heartbeat thread");
          // The period is read once, so a later change in the configuration has no effect until
          // the server restarts.
          long period = JmxDirectoryConfiguration.getInstance().getRegistrationUpdatePeriodMs();
          while(true) {
              try {
                  // An interrupt only ends the sleep early: the loop goes on to the stop check and
                  // a re-registration, so it never stops the thread by itself.
                  Thread.sleep(period);
              } catch (InterruptedException e) {}
              // Holding this monitor makes the re-registration and the stop check one step, so a
              // stop set under the same lock can never land between them.
              synchronized(stopflag) {
                  if (stopflag) {
                      myLOGGER.trace("JmxDirectoryServer.Heartbeat.run: Stop flag raised, returning");
                      return;
                  }
                  /* If the sleep is over and the stop flag is not raised, re-register myself once more */
                  JmxDirectoryServer.this.reRegister();
              }
              myLOGGER.trace("Re-registration done");
          }
      }
  }
  
  private Heartbeat heartbeat = null;
  
  /** Make this private and thread up the heart-beat, too */ 
  private JmxDirectoryServer() {
     LOGGER.trace("Initializing JmxDirectoryServer");
     // The instance is published before the rest of the constructor runs, so a getInstance call
     // from here on returns this half-built object instead of making a second one.
     myInstance = this;
     directory = new JmxDirectory();  /* Make a new directory */
     /* Make my registration and put it into the directory */
     myRegistration = initializeMyRegistration();
     // The server lists itself in its own directory before any listener exists, so it is there for
     // the first request.
     directory.addRegistration(myRegistration);
     /* Start the heart-beat */
     heartbeat = new Heartbeat();
     // The heartbeat starts before the sockets are opened; if opening either port fails, the
     // process exits with the thread already running.
     heartbeat.start();
     /* Get the port numbers */
     registrationport = JmxDirectoryConfiguration.getInstance().getPortNumberForRegistrations();
     requestport = JmxDirectoryConfiguration.getInstance().getPortNumberForRequests();
     try {
        // Both sockets are bound here but accept nothing until runServer starts the listeners.
        registrationlistener = new JmxDirectoryRegistrationListener(new ServerSocket(registrationport),directory);
        requestlistener = new JmxDirectoryRequestListener(new ServerSocket(requestport),directory);
    } catch (IOException e) {
        LOGGER.error("JMXDirectoryServer: I/O error when obtaining ports: "+e.getMessage());
        // Without either port the server has no purpose, so the whole JVM ends with a non-zero
        // status.
        System.exit(-1);
    }
  }

  /** Provide access to the singleton through an accessor 
   * @return JmxDirectoryServer singleton instance
   */
  static private JmxDirectoryServer getInstance() {
      LOGGER.trace("Entering getInstance()");
      // This check is not synchronized; it relies on being called once, from main.
      if(myInstance==null) {
          myInstance = new JmxDirectoryServer();
      }
      return myInstance;
  }
  
  
  /** Run the server: starts the two sub-threads, and sleep 
   */
  private void runServer() {
      LOGGER.trace("Entering runServer()");
      /* Start the sub-threads */
      registrationlistener.start();
      requestlistener.start();
      try {
         // The main thread only parks here; the listener and heartbeat threads do the work, and an
         // interrupt lets main return.
         Thread.sleep(Long.MAX_VALUE);  /* Wait and sleep literally forever */
     } catch (InterruptedException e) {};
  }
  
  
  /** JmxDirectoryServer entry point
   * @param args String[]: command line arguments
   */
  public static void main(String[] args) {
      LOGGER.trace("Entering main");
      /* Get the instance. This will start the heart-beat and create the listeners, as a side-effect of its
       * initiation */
      JmxDirectoryServer theServer = getInstance();
      /* Run the server */
      theServer.runServer();
  }
  
  /** Re-register myself in the directory
   */
  private void reRegister() {
      directory.updateRegistration(myRegistration);
  }
  
  /** Create registration of myself
   * @return registration of myself.
   */
  private JmxDirectoryRegistration initializeMyRegistration() {
      String clientid = ProcUtils.getOfficialApplicationId();
      ProcessInfo pi = ProcUtils.get().getProcessInfo();
      String appname = pi.getApplicationName();
      if(appname==null || appname.isEmpty()) {
          /* Fall back to a default application name */
          appname = "jmx-directory-server";
      }
      String pid = Integer.toString(pi.getPid());
      String fromhost = pi.getHostName();
      // Stays empty if the local host name cannot be resolved, and the registration goes ahead
      // with that.
      String fromip = ""; 
      try {
          fromip = InetAddress.getLocalHost().getHostAddress();
      } catch (UnknownHostException e) {
          e.printStackTrace();
      }
      String processname = pi.getOsProcessName();
      Properties sysprops = System.getProperties();
      String jmxport = sysprops.getProperty("com.sun.management.jmxremote.port");
      // If the JMX remote port property is not set, the port part of this URL reads "null".
      String jmxurl = "service:jmx:rmi:///jndi/rmi://"+fromhost+":"+jmxport+"/jmxrmi";
      String libname = "";
      // The server itself opens no client-side connection, so the port is recorded as "0".
      String fromport = "0";
        
      return new JmxDirectoryRegistration(clientid,jmxurl,appname,libname,pid,
              fromhost,fromip,fromport,processname,null);
  }
}
