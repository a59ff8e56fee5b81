/*
 * Checks that the test server's three error operations, reached through Tester, each throw the
 * expected CmwException subclass: BadParameter, IOError and InternalException. A missing exception
 * or a different CmwException subclass prints a failure and exits with status 1. Any other
 * Throwable is caught by the outer handler and also exits 1. OK is printed only after all three
 * checks pass.
 */
package cern.cmw.rda.test;

import cern.cmw.BadParameter;
import cern.cmw.CmwException;
import cern.cmw.IOError;
import cern.cmw.InternalException;

public class ExceptionTest
{
    public static void main(String[] args)
    {
        // Stays null when no argument is given and is passed to Tester as it is.
        String serverName = null;
        if (args.length > 0) {
            serverName = args[0];
        }
        System.out.print("==> running exception test ... ");
        try {
            Tester test = new Tester(serverName);
            test.noPrint = true;
            
            // The specific catch clause comes before the CmwException one, so only the expected
            // subclass counts as success. Reaching the next line means nothing was thrown.
            try {
                test.throwBadParameter();
                System.out.println("failure: expected BadParameter, none thrown");
                System.exit(1);
            }
            catch (BadParameter e) {
                // ok
            }
            catch (CmwException e) {
                System.out.println("failure: expected BadParameter, caught " + e);
                System.exit(1);
            }

            try {
                test.throwIOError();
                System.out.println("failure: expected IOError, none thrown");
                System.exit(1);
            }
            catch (IOError e) {
                // ok
            }
            catch (CmwException e) {
                System.out.println("failure: expected IOError, caught " + e);
                System.exit(1);
            }

            try {
                test.throwInternalException();
                System.out.println("failure: expected InternalException, none thrown");
                System.exit(1);
            }
            catch (InternalException e) {
                // ok
            }
            catch (CmwException e) {
                System.out.println("failure: expected InternalException, caught " + e);
                System.exit(1);
            }

            System.out.println("OK");
        }
        catch (Throwable ex) {
            System.out.println("failure");
            ex.printStackTrace(System.out);
            System.exit(1);
        }
        
        // Exit status 0 means all three exceptions matched.
        System.exit(0);
    }
}
