/*
 * Checks that subscription reports pushed by the test server carry the value that was sent, for
 * each supported scalar and array type and for an empty array. It also checks that pushed errors
 * arrive as the expected IOError. runTest sets the mode on the shared Tester, then calls doTest or
 * testError once per case. In fast update mode every case is repeated with the old flag set. Any
 * failure prints a reason and exits with status 1. main runs the immediate mode before the fast
 * update mode.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.IOError;

/**
 * Push back test.
 */
public class PushBackTest
{
    /** test descriptor */
    private static Tester test = null;
    
    
    /**
     * Pushes one report of d and reads back what Tester received. If no value arrived, the error
     * is cast to IOError, and a different error type fails the cast and is reported through the
     * catch. A received report must contain "timestamp" and "value". Only the "value" entries of
     * the sent and received data are compared, so other entries and the timestamp are not checked.
     */
    private static void doTest(String msg, Data d, boolean old)
    {
        System.out.print("    testing with " + msg + " value ... ");
        try {
            test.pushback(d, 1, old);
            Data received = test.getResult();
            if (received == null) {
                IOError err = (IOError) test.getError();
                if (err == null) {
                    System.out.println("FAILURE!!!");
                } else {
                    System.out.println("failure: error reported instead of value");
                    System.out.println("   category: " + err.getCategory());
                    System.out.println("   code    : " + err.getCode());
                    System.out.println("   message : " + err.getMessage());
                }
                System.exit(1);
            }
            
            if (!received.contains("timestamp")) {
                System.out.println("failure: no timestamp in report data");
                System.exit(1);
            }
            
            if (!received.contains("value")) {
                System.out.println("failure: no value in report data");
                System.exit(1);
            }
            
            DataEntry value_received = received.get("value");
            DataEntry value_d = d.get("value");
            
            if (value_received.equals(value_d)) {
                System.out.println("OK");
            } else {
                System.out.println("failure: bad value\n");
                System.out.println(" Expected\n");
                System.out.println(value_d.toString());
                System.out.println();
                System.out.println(" Received\n");
                System.out.println(value_received.toString());
                System.out.println();
                System.exit(1);
            }
        } catch (Exception ex) {
            System.out.println("failure: " + ex);
            System.exit(1);
        }
    }

    /**
     * Tests all cases in one mode, reusing d for each type in turn. Each insert is followed at
     * once by its doTest. The "old" repeats run only when fastUpdateMode is true.
     */
    private static void runTest(boolean fastUpdateMode) throws CmwException
    {
        test.useFastUpdate(fastUpdateMode);
        
        Data d = new Data();
        
        d.insert(true);
        doTest("boolean", d, false);
        if (fastUpdateMode) {
            doTest("old boolean", d, true);
        }
        boolean[] ba = {true, false, true};
        d.insert(ba);
        doTest("boolean[]", d, false);
        if (fastUpdateMode) {
            doTest("old boolean[]", d, true);
        }
        
        d.insert((byte)123);
        doTest("byte", d, false);
        if (fastUpdateMode) {
            doTest("old byte", d, true);
        }
        byte[] ca = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(ca);
        doTest("byte[]", d, false);
        if (fastUpdateMode) {
            doTest("old byte[]", d, true);
        }
        
        d.insert((short)123);
        doTest("short", d, false);
        if (fastUpdateMode) {
            doTest("old short", d, true);
        }
        short[] sa = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(sa);
        doTest("short[]", d, false);
        if (fastUpdateMode) {
            doTest("old short[]", d, true);
        }

        d.insert(123);
        doTest("int", d, false);
        if (fastUpdateMode) {
            doTest("old int", d, true);
        }
        int[] ia = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(ia);
        doTest("int[]", d, false);
        if (fastUpdateMode) {
            doTest("old int[]", d, true);
        }
        
        d.insert(123L);
        doTest("long", d, false);
        if (fastUpdateMode) {
            doTest("old long", d, true);
        }
        long[] la = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(la);
        doTest("long[]", d, false);
        if (fastUpdateMode) {
            doTest("old long[]", d, true);
        }

        d.insert(1.23f);
        doTest("float", d, false);
        if (fastUpdateMode) {
            doTest("old float", d, true);
        }
        float[] fa = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(fa);
        doTest("float[]", d, false);
        if (fastUpdateMode) {
            doTest("old float[]", d, true);
        }
        
        d.insert(1.23);
        doTest("double", d, false);
        if (fastUpdateMode) {
            doTest("old double", d, true);
        }
        double[] da = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        d.insert(da);
        doTest("double[]", d, false);
        if (fastUpdateMode) {
            doTest("old double[]", d, true);
        }
        
        d.insert("string");
        doTest("String", d, false);
        if (fastUpdateMode) {
            doTest("old String", d, true);
        }
        String[] s_a = {"alpha","bravo","charlie","delta"};
        d.insert(s_a);
        doTest("String[]", d, false);
        if (fastUpdateMode) {
            doTest("old String[]", d, true);
        }
        
        // A zero-length array checks that an empty value survives the push.
        double[] empty_a = new double[0];
        d.insert(empty_a);
        doTest("empty[]", d, false);
        if (fastUpdateMode) {
            doTest("old empty[]", d, true);
        }
        
        // Fast update mode tests the error both with and without the old flag, while immediate
        // mode tests it only without.
        if (fastUpdateMode) {
            test.useFastUpdate(true);
            System.out.print("    testing with IOError ... ");
            testError(false);
            
            System.out.print("    testing with old IOError ... ");
            testError(true);
        } else {
            test.useFastUpdate(false);
            System.out.print("    testing with IOError ... ");
            testError(false);
        }
    }

    /**
     * Pushes one error report and expects an IOError with category "FU-TEST", message "Error
     * test", code 0, and details containing "timestamp". If no error arrived, it tells apart a
     * value received instead from nothing received. A non-IOError fails the cast and is reported
     * through the catch.
     */
    private static void testError(boolean old)
    {
        try {
            test.pushError(1, old);
            IOError received = (IOError) test.getError();
            if (received == null) {
                Data d = test.getResult();
                if (d == null) {
                    System.out.println("FAILURE!!!");
                } else {
                    System.out.println("failure: value reported instead of error");
                }
                System.exit(1);
            }
            Data details = received.getDetails();

            if (received.getCategory().equals("FU-TEST") &&
                received.getMessage().equals("Error test") &&
                (received.getCode() == 0) &&
                details != null &&
                details.contains("timestamp")) {
                System.out.println("OK");
            } else {
                System.out.println("failure: unexpected error: " + received);
                System.exit(1);
            }
        } catch (Exception ex) {
            System.out.println("failure: " + ex);
            System.exit(1);
        }
    }

    public static void main(String[] args)
    {
        String serverName = null;
        if (args.length > 0) {
            serverName = args[0];
        }
        
        try {
            // A null server name, used when no argument is given, is passed to Tester as it is.
            test = new Tester(serverName);
            test.noPrint = true;
            
            System.out.println("==> running 'immediate update' test");
            // Immediate mode runs first. Any failure inside exits before the fast update run
            // starts.
            runTest(false);
            
            System.out.println("==> running 'fast update' test");
            runTest(true);
        }
        catch (Throwable ex) {
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        System.exit(0);
    }

}
