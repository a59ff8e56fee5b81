/*
 * Sends Tester's test data to the server, reads it back and compares the two with Tester.areEqual.
 * It prints OK on a match. On a mismatch it prints both values and exits with status 1. Any
 * Throwable prints a stack trace and also exits 1.
 */
package cern.cmw.rda.test;

import cern.cmw.Data;

/**
 * Read back test.
 */
public class ReadBackTest
{

    public static void main(String[] args)
    {
        String serverName = null;
        if (args.length > 0) {
            serverName = args[0];
        }
        
        try {
            Tester test = new Tester(serverName);
            test.noPrint = true;
            
            System.out.print("==> running readback test ... ");

            // The expected value is both what is sent and what the received data is compared
            // against.
            Data expectedData = test.getTestData();
            Data receivedData = test.readback(expectedData);

            if (Tester.areEqual(receivedData, expectedData)) {
                System.out.println("OK");
            } else {
                System.out.println("failure: bad readback value\n");
                System.out.println(" Expected\n");
                System.out.println(expectedData.toString());
                System.out.println();
                System.out.println(" Received\n");
                System.out.println(receivedData.toString());
                System.out.println();
                System.exit(1);
            }
        }
        catch (Throwable ex) {
            System.out.println("failure");
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        System.exit(0);
    }

}
