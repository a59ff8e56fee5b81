/*
 * Monitors the device, property and cycle set from the command line, with a SimpleReplyHandler
 * printing the values. It also registers a callback that prints whenever the server-connection
 * block detector reports a block. Main waits for ten wakeups from the handler, printing a
 * separator after each one, then calls monitorOff.
 */
package cern.cmw.rda.demo;

import cern.cmw.rda.BlockDetectionCallback;
import cern.cmw.rda.BlockDetector;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.SubscriptionRequest;

/**
 * Monitoring example.
 * <p/>
 * <p>
 * Similar to Subscription example, except that the monitoring is done with a ReplyHandler.
 */

public class Monitor extends Example
{

  /**
   * Creates a subscription request and prints received values.
   */
  public static void main(String[] args)
  {
    setParameters(args);
    try
    {
      RDAService rda = RDAService.init();
      DeviceHandle device = rda.getDeviceHandle(deviceName);
      SimpleReplyHandler rh = new SimpleReplyHandler();
      SubscriptionRequest rq = device.monitorOn(property, cycle, false, rh);
      // The callback prints the details string it receives each time the block detector calls it.
      BlockDetector.getInstance(BlockDetector.DetectorType.SERVER_CONNECTION).registerCallback(
              new BlockDetectionCallback(){

                @Override
                public void gotBlocked(String details) {
                  System.out.println("************** got blocked on " + details );
                }
              });

      // Each pass counts one wakeup. rh.replied is not consulted, so only notifications that
      // arrive while main is inside wait() are counted.
      for (int i = 0; i < 10; i++)
      {
        // wait() needs rh's monitor, which is the same lock the handler's synchronized reply
        // methods take before calling notifyAll.
        synchronized (rh)
        {
          rh.wait();
        }
        System.out.println("*****");
      }
      device.monitorOff(rq);
    }
    catch (Throwable ex)
    {
      // Only the message is printed, with no stack trace; the program still exits with status 0.
      System.out.println("Error: " + ex);
    }
    System.exit(0);
  }

}
