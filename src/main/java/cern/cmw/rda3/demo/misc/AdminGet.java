/*
 * Command-line tool that reads one property from a server's admin device and prints the result.
 */
package cern.cmw.rda3.demo.misc;

import cern.cmw.rda3.client.core.AccessPoint;
import cern.cmw.rda3.client.service.ClientService;
import cern.cmw.rda3.client.service.ClientServiceBuilder;
import cern.cmw.rda3.common.data.AcquiredData;
import cern.cmw.rda3.common.exception.RdaException;

public class AdminGet {

    public static void main(String[] args) {

        if (args.length != 2) {
            System.out.println("usage: AdminGet serverName propertyName");
            return;
        }

        String serverName = args[0];
        String propertyName = args[1];

        ClientService client = null;
        try {
            client = ClientServiceBuilder.newInstance().build();
            // The admin access point is resolved from the server name and property name given on
            // the command line.
            AccessPoint accessPoint = client.getAdminAccessPoint(serverName, propertyName);

            // Passes null as the get argument and prints the returned data's string form.
            AcquiredData data = accessPoint.get(null);
            System.out.println(data.getData().toString());
        }
        catch (RdaException e) {
            e.printStackTrace();
        } finally {
            // The client is closed whether or not the get succeeded; it stays null only if
            // building it failed.
            if (client != null) {
                client.close();
            }
        }
    }

}
