/*
 * Command-line tool that makes one asynchronous set of a property to a Data holding "value" = 0.0
 * and prints the confirmation. It then times 1000 sets of the same value with printing off. The
 * object is its own reply handler: main sets replyCount and waits on its monitor, while done and
 * handleError count down and call notifyAll at zero. It prints the time to issue the calls and the
 * time until all were acknowledged or failed.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SetRequest;

/**
 * Test for async RDA set method.
 *
 */

public class setAsync extends ReplyAdapter
{
   /**
    * Loaded into replyCount before the timed loop, which sends a literal 1000 sets. Both must
    * match for the wait to end on time.
    */
   private static final int N = 1000;

   /**
    * Decremented in done and in handleError.
    */
   public int replyCount = 0; // number of expected replies
   public boolean noPrint = false;

   
   /**
    * Prints the value carried by the request, not a value read back from the device.
    */
   public synchronized void done (SetRequest request)
    {
        replyCount--;

        if (!noPrint)
        {
            DeviceHandle dh = request.getDeviceHandle();
            System.out.println("==> " + dh.getDeviceName() + "/" 
                               + request.getPropertyName() + "/" 
                               + request.getCycleSelector()
                               + " set to:");
            System.out.println(request.getValue().toString());
            System.out.println();
        }

        if (replyCount <= 0)
            notifyAll();
    }

   /**
    * A failed set also counts as a reply, so main does not wait for a done that will never
    * arrive.
    */
   public synchronized void handleError (Request request, CmwException exception)
   {
    // Decremented before printing, so the count shown below is already reduced, for example 999 on
    // the first failure of the timed run.
    replyCount--;
    DeviceHandle dh = request.getDeviceHandle();
    System.out.println("==> call to " + dh.getDeviceName() + "/" 
    + request.getPropertyName() + "/" 
    + request.getCycleSelector()
    + " failed");
    // Errors are printed even when noPrint is set.
    System.out.println("    " + exception);

    System.out.println("    N = " + replyCount);

    if (replyCount <= 0)
        notifyAll();
   }


   public static void main (String args[]) throws Exception 
   {
       String deviceName = null;
       String property = null;

       // get args
       if (args.length > 1)
       {
           deviceName = args[0];
           property = args[1];
       }
       else
       {
            System.out.println("Usage:   java setAsync <device name> <property name>");
            // A missing argument also exits with status 0.
            System.exit(0);
       }

        try
        {
            // connect to server
            System.out.println("==> RDAService.init");
            RDAService rda = RDAService.init();

            // lookup device
            System.out.println("==> getDeviceHandle(" + deviceName + ")");
            DeviceHandle device = rda.getDeviceHandle(deviceName);

            // the SET
            System.out.println("==> set(" + property + ")");

            setAsync rh = new setAsync();
            // One Data instance is reused for the single set and for all 1000 timed sets.
            Data value = new Data();
            value.insert("value", 0.0);

            synchronized (rh)
            {
                // The count is set and the set issued inside the lock. done cannot run its
                // notifyAll until wait() releases the monitor, so one wait() is enough here.
                rh.replyCount = 1;
                device.set(property, value, rh);
                rh.wait();
            }

            // measure RTT of multiple calls
            System.out.println("==> measuring exec time for 1000 calls");
            rh.noPrint = true;
            rh.replyCount = N;

            long startTime = System.currentTimeMillis();

            // Sent without holding the lock, so confirmations can arrive and count down while the
            // loop is still running.
            for (int i = 0; i < 1000; i++)
                device.set(property, value, rh);

            long sendTime = System.currentTimeMillis();
            long stopTime;

            synchronized (rh)
            {
                // replies may all have arrived before this point
                while (rh.replyCount > 0)
                    rh.wait();
                // Read under the lock once every set has been counted as done or failed.
                stopTime = System.currentTimeMillis();
            }

            // Send time covers issuing only. Full time adds the wait for all 1000 outcomes.
            System.out.println("    send time: " + (sendTime - startTime) + " ms");
            System.out.println("    full time: " + (stopTime - startTime) + " ms");
        }
        catch (Throwable ex)
        {
            // Failures are printed and then the program exits with status 0.
            System.out.println("!=> exception: " + ex);
        }

        System.exit(0);
    }
}
