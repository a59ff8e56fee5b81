package cern.cmw.rda.test;

import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;

import java.util.Properties;

/**
 * Command-line check that the "TEST" device on the test server reports the class name "TEST";
 * exits 0 on success and 1 on another class name or any exception.
 */
public class ClassNameTest
{
    public static void main(String[] args)
    {
        String serverName = "RDA-TEST";
        if (args.length > 0) {
            serverName = args[0];
        }
        
        // override DEF server
        Properties props = System.getProperties();
        // Must be set before RDAService.init() so the service picks up the overridden test server
        // name.
        props.put("cmw.rda.testServer", serverName);
        
        System.out.print("==> running getClassName test ... ");
        try {
            RDAService rda = RDAService.init();
            DeviceHandle device = rda.getDeviceHandle("TEST");
            String className = device.getClassName();
            if (className.equals("TEST")) {
                System.out.println("OK");
            } else {
                System.out.println("bad class name '" + className + "'");
                System.exit(1);
            }
        }
        catch (Throwable ex) {
            System.out.println("failure");
            System.out.println("Unexpected exception:");
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        System.exit(0);
    }
}
