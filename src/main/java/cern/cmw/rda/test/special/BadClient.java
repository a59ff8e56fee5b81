/*
 * Client whose reply handler never returns: each reply makes the delivering thread join itself.
 * main installs N monitors (default 100, or the first argument) on TST.DEV1/AQN with that one
 * handler, so every delivered reply stalls the thread that delivered it.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.rda.MessageLogger;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;
import cern.cmw.rda.client.Request;

public class BadClient extends ReplyAdapter
{
  public BadClient()
  {

  }

  public void handleReply(Request request, Data value)
  {
    try
	{
	  // Joining the current thread waits for the thread itself to end, so this returns only
	  // through an InterruptedException, which is swallowed.
	  Thread.currentThread().join();
	}
	catch(Exception e)
	{
	}
  }

  public static void main(String[] args) throws Exception
  {
    String deviceName = "TST.DEV1";
	String property   = "AQN";
	boolean onChange  = false;
	int N = 100;

	if( args.length > 0)
	  N = Integer.parseInt(args[0]);

	try
	{
	  RDAService rda = RDAService.init();
	  
	  MessageLogger.getLogger();
	  // Raises the library's trace level before any device handle is made.
	  MessageLogger.setTraceLevel(2);
	  
	  DeviceHandle device = rda.getDeviceHandle(deviceName);
	  BadClient rh = new BadClient();

      System.out.println("==> installing monitors...");
	  for(int i=0; i<N; i++)
	    device.monitorOn(property, onChange, rh);
	  System.out.println("==> "+N+" monitors installed");
	}
	catch(CmwException ex)
	{
	  System.out.println("!=> exception: "+ex);
	  System.exit(0);
	}
  }

}
