/*
 * Client that competes for CPU with the RDA library. Constructing it starts a maximum-priority
 * thread that spins forever; main then installs N monitors (default 100, or the first argument) on
 * TST.DEV1/AQN. No reply method is overridden, so replies get ReplyAdapter's default handling.
 */
package cern.cmw.rda.test.special;

import cern.cmw.CmwException;
import cern.cmw.rda.MessageLogger;
import cern.cmw.rda.client.DeviceHandle;
import cern.cmw.rda.client.RDAService;
import cern.cmw.rda.client.ReplyAdapter;

public class BusyClient extends ReplyAdapter
{
  public BusyClient()
  {
    BusyThread t = new BusyThread();
	// Priority is set before start so it applies from the thread's first run.
	t.setPriority(Thread.MAX_PRIORITY);
	t.start();
  }

  private class BusyThread extends Thread
  {
    
    public BusyThread()
	{
	  super("BUSY-THREAD");
	}
	
	public void run()
	{
	  while(true)
	  {
	  // An empty loop of a billion iterations only burns CPU; the "..." printed after each shows
	  // the thread is still running.
	  for(int i=0; i<1000000000; i++)
	    ;
	  System.out.println("..."); 
	  }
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
	  MessageLogger.setTraceLevel(2);
	  
	  DeviceHandle device = rda.getDeviceHandle(deviceName);
	  BusyClient rh = new BusyClient();

      System.out.println("Installing monitors...");
	  for(int i=0; i<N; i++)
	    device.monitorOn(property, onChange, rh);
	  System.out.println(N+" monitors installed");
	}
	catch(CmwException ex)
	{
	  System.out.println("!=> exception: "+ex);
	  System.exit(0);
	}
  }

}
