/*
 * Measures how long the test server takes to push N subscription reports in three modes. These are
 * immediate notification, fast update ("store and flush"), and fast update with the old flag set
 * ("confirm old"). Tester holds the mode and the timings of the last pushback, and printTime reads
 * them after each run. Each run uses a Data object holding one double. A CmwException exits with
 * status 1.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * Fast Update test.
 */
public class FUDemo
{
    /**
     * Number of reports pushed in each measured run.
     */
    final static int N = 1000;
    
    /** test descriptor */
    private static Tester test = null;
    
    
    /**
     * Prints the three timings Tester recorded for the most recent pushback, so it must be called
     * right after that run.
     */
    private static void printTime()
    {
        System.out.println("       send time: " + test.getSendTime());
        System.out.println("       latency  : " + test.getLatency());
        System.out.println("       recv time: " + test.getRecvTime());
    }
    
    public static void main(String[] args)
    {
        try {
            test = new Tester("RDA-TEST");
            test.noPrint = true;

            Data data = new Data();
            data.insert(1.0);
           
            // Warm-up runs of 100 reports in each mode, whose timings are never printed.
            test.useFastUpdate(false);
            test.pushback(data, 100, false);

            test.useFastUpdate(true);
            test.pushback(data, 100, false);
            
            System.out.println("Measuring time to push " + N  + " subscription reports (msec)");

            System.out.println("==> 'immediate notification' mode:");
            test.useFastUpdate(false);
            test.pushback(data, N, false);
            printTime();
            
            System.out.println("==> 'store and flush' mode:");
            test.useFastUpdate(true);
            test.pushback(data, N, false);
            printTime();
            
            System.out.println("==> 'confirm old' mode:");
            test.useFastUpdate(true);
            // The third pushback argument is true only in this mode, which is what separates it
            // from "store and flush".
            test.pushback(data, N, true);
            printTime();
        }
        catch (CmwException ex) {
            System.out.println("!=> exception: " + ex);
            System.exit(1);
        }

        System.exit(0);
    }

}
