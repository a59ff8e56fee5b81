/*
 * Counts how many client processes can subscribe at once. With no arguments it starts up to 35
 * copies of itself as child processes and then waits forever; with a device and property it runs
 * as a child that subscribes, prints OK on each reply and stays alive for 600 s. The parent reads
 * each child's first line of output and stops spawning at the first one not starting with OK.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;
import cern.cmw.rda.client.SubscriptionRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ManyClients extends ReplyAdapter
{
  private static final int MAX_CLIENTS = 35;

  public void handleReply(Request request, Data value)
  {
    System.out.println("OK");
  }

  /**
   * A lost connection makes the child print and exit with status 1, so the parent reads
   * "disconnected" rather than OK.
   */
  public void disconnected(SubscriptionRequest request)
  {
    System.out.println("disconnected");
	System.exit(1);
  }

  private static void sleep(int sec)
  {
    try {Thread.currentThread().sleep(sec*1000);} catch(Exception e) {}
  }

  private static void spawnClients()
  {
    Runtime rt = Runtime.getRuntime();
	int i = 0;

    for(i=0; i<MAX_CLIENTS; i++)
	{
	  System.out.print("Starting client "+i+" ... ");
	  try
	  {
	    // Each child runs this class with TST.DEV1 AQN, so it takes the subscribing branch of
	    // main.
	    Process pr = rt.exec("java " + ManyClients.class.getName() + " TST.DEV1 AQN");
		BufferedReader in = new BufferedReader( new InputStreamReader( pr.getInputStream() ) );
		// Blocks until the child prints its first line; if the child ends without output msg is
		// null, startsWith throws, and the catch stops spawning.
		String msg = in.readLine();
		System.out.println(msg);
		if( !msg.startsWith("OK"))
		  break;
	  }
	  catch(Exception ex)
	  {
	    System.out.println("error in main: "+ex);
		break;
	  }
	}
	// After a break, i is the index of the failing child, so only successful ones are counted; a
	// failure at 12 reports 12.
	System.out.println("Started "+i+" clients");
	
	try
	{
	  // The parent joins its own thread, so it never returns from here.
	  Thread.currentThread().join();
    }
	catch(Exception e) {}
  }

  public static void main(String[] args)
  {
    if( args.length == 0)
      spawnClients();
	else
	{
	  // Set before RDAService.init so it is already in place when the child starts the service.
	  System.setProperty("cmw.rda.testServer", "RDA-DEMO");
	   try
	   {
	     RDAService rda = RDAService.init();
		 DeviceHandle device = rda.getDeviceHandle(args[0]);
		 device.monitorOn(args[1], false, new ManyClients());
		 // The child keeps its subscription for 10 minutes, then exits with status 0.
		 sleep(600);
	   }
	   catch(CmwException ex)
	   {
	     System.out.println(ex);
		 System.exit(1);
	   }
	}
	
	System.exit(0);
  }
}
