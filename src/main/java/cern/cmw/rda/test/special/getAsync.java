/*
 * Command-line tool that makes one asynchronous get on a device property and prints the reply. It
 * then times 1000 gets with printing off. The object is its own reply handler: main sets
 * replyCount and waits on its monitor, while handleReply and handleError count down and call
 * notifyAll at zero. It reports how long issuing the calls took and how long it took until every
 * reply or error was counted.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.GetRequest;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;

/**
 * Test for async RDA get method.
 *
 */

public class getAsync extends ReplyAdapter
{
   /**
    * replyCount is set to N before the timing loop, which sends a literal 1000 gets. The two must
    * match or the wait ends early or never.
    */
   private static final int N = 1000;

   public  int      replyCount = 0; // number of expected replies
   public  boolean  noPrint = false;

   /**
    * A reply is labelled "read" for a GetRequest and "reported" otherwise.
    */
   public synchronized void handleReply (Request request, Data value)
    {
        replyCount--;

        if (!noPrint)
        {
            DeviceHandle dh = request.getDeviceHandle();
            System.out.println("==> " + dh.getDeviceName() + "/" 
                               + request.getPropertyName() + "/" 
                               + request.getCycleSelector()
                               + " - value " 
                               + (request instanceof GetRequest ? "read" : "reported"));
            System.out.println(value.toString());
            System.out.println();
        }

        if (replyCount <= 0)
            notifyAll();
    }

   /**
    * Errors also decrement replyCount, so a failed get still counts towards waking the timing wait
    * in main.
    */
   public synchronized void handleError (Request request, CmwException exception) 
   {
        DeviceHandle dh = request.getDeviceHandle();
        System.out.println("==> call to " + dh.getDeviceName() + "/" 
        + request.getPropertyName() + "/" 
        + request.getCycleSelector()
        + " failed");
        System.out.println("    " + exception);

        // Prints the count before the decrement below, so the first failure in the timed run shows
        // 1000.
        System.out.println("    N = " + replyCount);

        replyCount--;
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
            System.out.println("Usage:   java getAsync <device name> <property name>");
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

            // the GET
            System.out.println("==> get(" + property + ")");

            getAsync rh = new getAsync();

            synchronized (rh)
            {
                // The count is set and the get issued while holding the lock. The synchronized
                // handlers cannot notify until wait() releases the monitor, so the reply cannot be
                // missed. A single wait() without a loop relies on that.
                rh.replyCount = 1;
                device.get(property, rh);
                rh.wait();
            }

            // measure RTT of multiple calls
            System.out.println("==> measuring exec time for 1000 calls");
            // Set outside the lock and before any timed get is sent, so no reply from this batch
            // sees the old values.
            rh.noPrint = true;
            rh.replyCount = N;

            long startTime = System.currentTimeMillis();

            // Calls are issued without holding the lock, so replies can decrement replyCount while
            // the loop is still sending.
            for (int i = 0; i < 1000; i++)
                device.get(property, rh);

            long sendTime = System.currentTimeMillis();
            long stopTime;

            synchronized (rh)
            {
                // replies may all have arrived before this point
                while (rh.replyCount > 0)
                    rh.wait();
                // Taken while still holding the lock, right after the count reaches zero.
                stopTime = System.currentTimeMillis();
            }

            // Send time covers only issuing the calls. Full time also includes waiting for every
            // reply or error.
            System.out.println("    send time: " + (sendTime - startTime) + " ms");
            System.out.println("    full time: " + (stopTime - startTime) + " ms");
        }
        catch (Throwable ex)
        {
            // Any failure, including an interrupted wait, is printed and the program still exits
            // with status 0.
            System.out.println("!=> exception: " + ex);
        }

        System.exit(0);
    }
}
