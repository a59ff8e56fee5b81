/*
 * Load generator that keeps 20 test devices busy. It first installs one lasting AQN monitor per
 * device, then loops forever: it subscribes to AQN again on every device, gets AQN, pauses, sets
 * CCV to 30.0, and removes the subscriptions it made in that round. The first set of monitors is
 * never removed, so each round runs on top of 20 standing subscriptions.
 */
package cern.cmw.rda.test.special;

import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.SubscriptionRequest;

import java.util.Properties;

/**
 * Active client that repeatedly subscribes, gets, sets and unsubscribes.
 */
public class ActiveClient
{

private static String[] devices = {
"TST.DEV1", "TST.DEV2", "TST.DEV3", "TST.DEV4", "TST.DEV5",
"TST.DEV6", "TST.DEV7", "TST.DEV8", "TST.DEV9", "TST.DEV10",
"TST.DEV11", "TST.DEV12", "TST.DEV13", "TST.DEV14", "TST.DEV15",
"TST.DEV16", "TST.DEV17", "TST.DEV18", "TST.DEV19", "TST.DEV20"
};

/**
 * Holds the in-loop subscriptions by device index so monitorOff can remove them; each round
 * overwrites the previous ones.
 */
private static SubscriptionRequest[] subs = new SubscriptionRequest[devices.length];

	public static void main(String[] args)
	{
        
	  Properties props = System.getProperties();
	  // Set before RDAService.init so it is already in place when the service starts.
	  props.put("cmw.rda.testServer", "RDA-DEMO");
	  
	  try
	  {
	    System.out.println("==> initializing RDA");
		RDAService rda = RDAService.init();
		 
		// install some monitors
		TestReplyHandler rh = new TestReplyHandler();
		rh.noPrint = true;
		for(int i=0; i<devices.length; i++)
		{
		  DeviceHandle device = rda.getDeviceHandle(devices[i]);
		  device.monitorOn("AQN", null, false, rh);
        }

		// the effective part
		Data value = new Data();
		// The same value, 30.0, is written to CCV of every device in each round.
		value.insert(30.0);

    	while(true)
    	{
          System.out.print("==> subscribing..... ");
          for(int i=0; i<devices.length; i++)
		  {
		    DeviceHandle device = rda.getDeviceHandle(devices[i]);
		    subs[i] = device.monitorOn("AQN", null, false, rh);
          }
          System.out.println("done");
		  System.out.print("==> getting......... ");
    	  for(int i=0; i<devices.length; i++)
	 	  {
		    DeviceHandle device = rda.getDeviceHandle(devices[i]);
            device.get("AQN");
          }
          System.out.println("done\n");

          // A 3 s pause between reading and setting, so each round lasts at least that long.
          Thread.currentThread().sleep(3000);

		  System.out.print("==> setting......... ");
		  for(int i=0; i<devices.length; i++)
		  {
		    DeviceHandle device = rda.getDeviceHandle(devices[i]);
            device.set("CCV", value);
          }
          System.out.println("done");

    	  System.out.print("==> unsubscribing... ");
		  for(int i=0; i<devices.length; i++)
		  {
		    DeviceHandle device = rda.getDeviceHandle(devices[i]);
		    // Removes only the subscription stored in this round's subscribe pass.
		    device.monitorOff(subs[i]);
          }          
          System.out.println("done");

		}
      }
	  catch(Throwable ex)
	  {
	    // Any failure prints the stack trace and ends the program with status 0.
	    System.out.println("!=> exception: "+ex);
		ex.printStackTrace();
		System.exit(0);
	  }
	}

}
