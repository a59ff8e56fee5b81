/*
 * Repeatedly pushes N updates of a single double through Tester with fast update enabled and
 * prints the send time, latency and receive time Tester reports. It then sleeps T ms and repeats
 * forever. The first and second arguments override N (default 100) and T (default 1000 ms).
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.rda.test.Tester;

/**
 * Repeated pushback updates at a fixed interval.
 *
 */

public class test500ms
{
   static int N = 100;
   static long T = 1000;
   private static Tester test = null;


   /**
    * Reads Tester's figures from the most recent pushback, so it must be called after one.
    */
   private static void printTime() {
     System.out.println("       send time: " + test.getSendTime());
     System.out.println("       latency  : " + test.getLatency());
     System.out.println("       recv time: " + test.getRecvTime());
   }


   public static void main (String args[]) 
   {
       try 
       {
           // get args
           if (args.length > 0) N = Integer.parseInt(args[0]);
           // A non-numeric argument throws NumberFormatException, which the catch reports before
           // exiting with status 1.
           if (args.length > 1) T = Long.parseLong(args[1]);

           test = new Tester("RDA-TEST");
           test.noPrint = true;

           Data data = new Data();
           data.insert(1.0);

           test.useFastUpdate(true);
	   
           // No exit condition. The loop ends only when a Throwable is caught.
           while (true)
           {
		System.out.println("==> " + N + " reports, " + T + " ms interval");
                test.pushback(data, N, false);
                printTime(); 

		// The sleep follows the pushback, so each cycle lasts T plus the time pushback takes.
		Thread.sleep(T);  
           }
       }
       catch (Throwable ex) 
       {
            System.out.println("!=> exception: " + ex);
            System.exit(1);
        }

        System.exit(0);
    }
}
