/*
 * Measures pushback update times through Tester with fast update on. A warm-up pushes 10 updates
 * of a single double. A 100-element int array is then inserted, and 100 rounds each push 300
 * updates, recording Tester's send time and latency per round. It prints the average wall time per
 * round and the min, average and max of each series.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.rda.test.Tester;

/**
 * Update time calculation test.
 *
 */

public class UpdateTest
{
    static final int N = 100;
    static double sendTime[] = new double[N];
    static double latency[] = new double[N];

    static Tester test = null;


    /**
     * Reads exactly N entries, so t must be at least N long. max starts at -1, which assumes
     * non-negative times. The average is sum/N.
     */
    static void printResult (double[] t)
    {
        double min = Double.MAX_VALUE;
        double max = -1;
        double sum = 0;

        for (int i = 0; i < N; i++)
        {
            if (t[i] < min) min = t[i];
            if (t[i] > max) max = t[i];
            sum += t[i];
        }

        System.out.println("min: " + min +
                           ". avr: " + sum/N +
                           ", max: " + max + " ms");
        min = Double.MAX_VALUE;
        max = -1;
        sum = 0;
    }


    public static void main (String args[]) 
    {
        String serverName = "RDA-TEST";
        if (args.length > 0)
            serverName = args[0];

        try 
        {
            test = new Tester(serverName);
            // Output is suppressed so printing does not distort the timings.
            test.noPrint = true;

            Data data = new Data();
            data.insert(0.0);

            // warmup
            test.useFastUpdate(true);
            // The warm-up runs before the timing starts, so its cost is left out of the results.
            test.pushback(data, 10, false);
            
            int[] arr = new int[100];
            data.insert(arr);
            
            // start test
            System.out.println("==> testing, " + N + " iterations ... ");
            double start = System.currentTimeMillis();

            for (int i = 0; i < N; i++)
            {
                test.pushback(data, 300, false);
                // Read after each pushback, so each slot holds the value for that round only.
                sendTime[i] = test.getSendTime();
                latency[i] = test.getLatency();
            }

            double stop = System.currentTimeMillis();
            // Wall time of the whole loop divided by N, for example 2500 ms over 100 rounds gives
            // 25 ms per round.
            System.out.println("avr iteration = " + (stop - start)/N + " ms");

            System.out.print("send time = ");
            printResult(sendTime);

            System.out.print("latency   = ");
            printResult(latency);
        }
        catch (Throwable ex)
        {
            System.out.println("failure");
            ex.printStackTrace(System.out);
            System.exit(1);
        }

        System.exit(0);
    }
}
