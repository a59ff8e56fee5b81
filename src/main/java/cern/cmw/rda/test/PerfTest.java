/*
 * Benchmarks the test server through Tester. It times synchronous gets for scalars, for double
 * arrays of growing length and for records with a growing number of entries, then subscription
 * pushes in immediate and fast update modes. doTest stores the value once, times N gets into t,
 * and printResult summarises t. The same Data object is refilled between tests. Any Throwable
 * prints a stack trace and exits 1.
 */
package cern.cmw.rda.test;

import cern.cmw.CmwException;
import cern.cmw.Data;

/**
 * RDA Performance Test.
 */
public class PerfTest
{
    final static int N = 100;
    /** results storage */
    static double[] t = new double[N];
    
    /** test descriptor */
    static Tester test = null;
    
    /**
     * Prints the minimum, mean (sum / N) and maximum of t. For example, times {2, 3, 4} with N = 3
     * give min 2, avr 3 and max 4.
     */
    static void printResult()
    {
        double min = Double.MAX_VALUE;
        double max = -1.0;
        double sum = 0.0;
        
        for (int i = 0; i < N; i++) {
            if (t[i] < min) {
                min = t[i];
            }
            if (t[i] > max) {
                max = t[i];
            }
            sum += t[i];
        }
        System.out.println("min: " + min + ". avr: " + sum / N + ", max: " + max + " ms");
        
        min = Double.MAX_VALUE;
        max = -1.0;
        sum = 0.0;
    }
    
    static void printUpdateTime()
    {
        // The time of the last report is the recorded receive time plus the latency of the first.
        // For example, latency 5 and receive time 20 give last 25.
        double last = test.getRecvTime() + test.getLatency();
        System.out.println();
        System.out.println("    first: " + test.getLatency() + "\tlast : " + last + "\tflush: " + test.getSendTime() + " ms");
    }

    /**
     * @param data data to send
     * @throws CmwException in case of error
     */
    static void doTest(Data data) throws CmwException
    {
        // simple test, no exceptions allowed
        test.setValue(data);
        double start = 0.0;
        double stop = 0.0;
        for (int i = 0; i < N; i++) {
            // Garbage collection is requested before starting the clock, so a collection is less
            // likely to fall inside the timed get. currentTimeMillis gives whole-millisecond
            // readings.
            System.gc();
            start = System.currentTimeMillis();
            test.getValue();
            stop = System.currentTimeMillis();
            t[i] = stop - start;
        }
        printResult();
    }
    
    public static void main(String[] args)
    {
        String serverName = null;
        if (args.length > 0) {
            serverName = args[0];
        }
        
        try {
            test = new Tester(serverName);
            test.noPrint = true;
            
            Data data = new Data();
            
            System.out.println("\nSync 'get' time for scalar values\n");
            
            System.out.print("==> testing for byte ..... ");
            // Each scalar is inserted under the same tag "X" before doTest stores it and times the
            // gets.
            data.insert("X", (byte)0);
            doTest(data);
            
            System.out.print("==> testing for int ...... ");
            data.insert("X", 0);
            doTest(data);

            System.out.print("==> testing for long ..... ");
            data.insert("X", 0L);
            doTest(data);

            System.out.print("==> testing for float .... ");
            data.insert("X", 0.0f);
            doTest(data);

            System.out.print("==> testing for double ... ");
            data.insert("X", 0.0);
            doTest(data);

            System.out.print("==> testing for string ... ");
            data.insert("X", "qwerty uiopa asdfgh zxcvbnm potyrubf dfgtyue");
            doTest(data);

            System.out.println("\nSync 'get' time for array values\n");
            
            double[] arr = null;
            // Array lengths run 100, 200 ... 900, and all elements are zero.
            for (int i = 1; i < 10; i++) {
                arr = new double[100*i];
                System.out.print("==> testing for double[" + arr.length + "] ... ");
                data.insert("X", arr);
                doTest(data);
            }
            
            System.out.println("\nSync 'get' for different number of entries\n");
            
            // After clearing, tags X1 to X9 are added one per round, so the record measured grows
            // by one double each time.
            data.removeAll();
            for (int i = 1; i < 10; i++) {
                String tag = "X" + i;
                data.insert(tag, 0.0);
                
                System.out.print("==> testing for " + data.size() + " ... ");
                doTest(data);
            }
            
            System.out.println("\nSubscription 'push' time in immediate notification mode\n");
            
            data.removeAll();
            data.insert(0.0);
            
            // dry run
            test.useFastUpdate(false);
            test.pushback(data, 10, false);
            
            test.useFastUpdate(true);
            test.pushback(data, 10, false);
            
            System.out.print("==> testing for 100 reports ... ");
            test.useFastUpdate(false);
            test.pushback(data, 100, false);
            printUpdateTime();
            
            System.out.print("==> testing for 1000 reports ... ");
            // Immediate mode is still set from the previous useFastUpdate(false).
            test.pushback(data, 1000, false);
            printUpdateTime();
            
            System.out.println("\nSubscription 'push' time in fast update mode\n");
            
            System.out.print("==> testing for 100 reports ... ");
            test.useFastUpdate(true);
            test.pushback(data, 100, false);
            printUpdateTime();
            
            System.out.print("==> testing for 1000 reports ... ");
            // Fast update mode is still set from the previous useFastUpdate(true).
            test.pushback(data, 1000, false);
            printUpdateTime();

        }
        catch (Throwable ex) {
            System.out.println("failure");
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        System.exit(0);
    }

}
