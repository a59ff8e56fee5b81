/*
 * Prints the host, user, OS and process ID of each client connected to the server named by the
 * first argument, then exits with status 0. A failure while connecting or querying is printed as
 * an error and also ends with status 0. A missing argument prints usage and exits 0.
 */
package cern.cmw.rda.demo;

import cern.cmw.adm.ClientInformation;
import cern.cmw.adm.ConnectionAdmin;
import cern.cmw.adm.ServerConnectionsAdmin;

public class ClientsInfo {

  public static void main(String[] args) {
    String serverName = null;
    if (args.length > 0) {
      serverName = args[0];
    } else {
      System.out.println("Usage: java ClientsInfo <server name>");
      System.exit(0);
    }
    
    try {
      ServerConnectionsAdmin ca = new ServerConnectionsAdmin(serverName);
      ConnectionAdmin[] clients = ca.getConnections();

      if (clients.length == 0) {
        System.out.println("No clients");
      } else {
        System.out.println(clients.length + " client(s) on the server");
        
        ClientInformation info = null;
        for (int i = 0; i < clients.length; i++) {
          System.out.println();
          info = clients[i].getClientInformation();
          System.out.println("host ... " + info.getHost());
          System.out.println("user ... " + info.getUser());
          System.out.println("OS ..... " + info.getOs());
          System.out.println("pid .... " + info.getPid());
          System.out.println();
        }
      }
      
    } catch (Throwable ex) {
      System.out.println("Error: " + ex);
    }
    
    System.exit(0);
  }

}
